/*
 * Runs the app for manual use as one JUnit method, which main calls through JUnitCore and maps to
 * an exit code. The run restarts the stub server and writes the APK of each game in
 * start.installed to the file the driver installs. It then launches the start activity and waits
 * for home or a blocking dialog. Finally it passes each script or input line to AppDriver.command.
 */
package com.pellenia;

import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app's start (not a test: surefire runs it only when named). Brings up the backend stand-in,
 * launches the launcher activity in Robolectric, waits for the home screen, then runs
 * the commands of -Dstart.script (separated by ';') or, with -Dstart.stdin=true, of standard input:
 * start, tap ID-OR-TEXT, type ID TEXT, back, wait MS, print, shot FILE. Standard input needs the
 * plain java start (main), since surefire keeps its fork's standard input for itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, so the runner reads it for this run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(new org.junit.runner.JUnitCore().run(org.junit.runner.Request.method(StartApp.class, "run")).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        stubserver.StubServer server = StubBackend.start();
        AppDriver d = new AppDriver();
        // the device's part: games installed in an older version (-Dstart.installed=pkg:versionCode:Label,...), as the store served them
        for (String g : System.getProperty("start.installed", "").split(",")) {
            // Entries take the form package:versionCode[:label]. An entry without a version,
            // including the empty default, is skipped, and a missing label falls back to the
            // package name.
            String[] p = g.split(":");
            if (p.length > 1) {
                int v = Integer.parseInt(p[1]);
                // The server returns the bytes of that version's APK, which fill the file that
                // install returns.
                java.nio.file.Files.write(d.install(p[0], p.length > 2 ? p[2] : p[0], v).toPath(), server.servedApk(p[0], v));
            }
        }
        d.launch(StartActivity.class); // on to the home screen, or to a dialog that stops the start
        // The wait's result is ignored, so after ten seconds the commands run on whatever screen
        // is up.
        d.until(() -> d.current() instanceof MainActivity2 && d.find("item_down_count") != null
                || d.current() instanceof StartActivity && d.screen().contains("DIALOG"), 10000);
        d.idle(Long.getLong("start.wait", 500));
        String script = System.getProperty("start.script", "");
        // An empty script still yields one empty command, so command gets a blank line.
        for (String line : script.split(";")) {
            d.command(line);
        }
        if (Boolean.getBoolean("start.stdin")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // Reading stops at end of input or at a line that reads quit, ignoring surrounding
            // spaces.
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
                d.command(line);
            }
        }
    }
}
