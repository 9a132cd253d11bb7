package com.pellenia;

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
 * tap ID-OR-TEXT, type ID TEXT, back, wait MS, print, shot FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubBackend.start();
        AppDriver d = new AppDriver();
        d.home();
        d.idle(Long.getLong("start.wait", 500));
        String script = System.getProperty("start.script", "");
        for (String line : script.split(";")) {
            d.command(line);
        }
        if (Boolean.getBoolean("start.stdin")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
                d.command(line);
            }
        }
    }
}
