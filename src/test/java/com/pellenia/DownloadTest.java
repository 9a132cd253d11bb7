/*
 * Drives downloads end to end against a local stub backend. The update list and the client-update
 * dialog start them, and the tests follow them through notifications, pause and ranged resume, the
 * limit on started tasks, deletion, network changes, patch rebuilds and package broadcasts. Before
 * each test, reflection empties the static state of the three download singletons, so every test
 * starts from nothing. Progress is read back through DownloadManager's task list. Installs are
 * seen only as intents collected in the driver's outside list. The server's rate field is set
 * before a download starts, and the Range headers it records are checked afterwards.
 */
package com.pellenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.pellenia.activity.AppManagerActivity;
import com.pellenia.activity.DialogActivity;
import com.pellenia.activity.DownloadManagerActivity;
import com.pellenia.activity.MyGameActivity;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.activity.StartActivity;
import com.seldenia.layou.BootApp;
import org.robolectric.shadows.ShadowNetworkInfo;
import com.pellenia.activity.GameUpdateActivity;
import com.pellenia.base.Constant;
import com.pellenia.download.DownloadDB;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.nio.file.Files;

import stubserver.StubServer;

/** Downloads, installs and updates (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Set anew by every setUp call, including the second call that pausedTaskSurvivesRestart
     * makes.
     */
    private StubServer server;
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        d = new AppDriver();
        // a fresh process: the download singletons of the last test are gone
        for (Class<?> c : new Class<?>[]{DownloadManager.class, DownloadNotificationManager.class, DownloadDB.class}) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                // Each branch tests isStatic before calling f.get(null), and && stops there for
                // instance fields, on which get(null) would throw NullPointerException.
                if (Modifier.isStatic(f.getModifiers()) && (f.getType() == c || f.getType() == Context.class)) {
                    f.set(null, null);
                } else if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof List) {
                    ((List<?>) f.get(null)).clear();
                } else if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof Map) {
                    ((Map<?, ?>) f.get(null)).clear();
                }
            }
        }
        // Called only after the fields are emptied, so the manager is asked for with this test's
        // application before any screen is opened.
        DownloadManager.getInstance(d.app());
    }

    private NotificationManager notifications() {
        return (NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Callers pass the label followed directly by the version with no space, so a label and "2.0"
     * give label2.0.apk under the download root.
     */
    private File apk(String name) {
        return new File(Constant.getDonwloadRootPath() + "/" + name + ".apk");
    }

    /** Opens the update list with the given games installed in older versions. */
    private void updates(String... labelsAndPkgs) throws Exception {
        // Arguments alternate label and package. With six arguments the labels sit at 0, 2 and 4,
        // and install receives them as (package, label, 1), every game at version 1.
        for (int i = 0; i < labelsAndPkgs.length; i += 2) {
            d.install(labelsAndPkgs[i + 1], labelsAndPkgs[i], 1);
        }
        d.launch(GameUpdateActivity.class);
        // Waits for the last label given, index length - 2, as a sign that the list has loaded.
        assertTrue(d.until(() -> d.find(labelsAndPkgs[labelsAndPkgs.length - 2]) != null, 5000));
    }

    private DownloadTask task(int i) {
        // Index i follows the order that getAllTasks returns, and the assertions on task(0) depend
        // on that order.
        return DownloadManager.getInstance(d.app()).getAllTasks().get(i);
    }

    @Test
    public void updateListDownloadRunsToInstallAndHistory() throws Exception {
        updates("Block Drop", "org.stubgames.blockdrop");
        server.rate = 60 * 1024;
        d.tap("item_down_container");
        assertTrue(d.until(() -> shadowOf(notifications()).size() == 1, 3000));
        // (?s) lets .* span the lines of the screen dump, and the pattern accepts only a quoted
        // one- or two-digit percentage from 1% to 99%, so it matches while the download is part
        // way and not after it ends.
        assertTrue(d.until(() -> d.screen().matches("(?s).*item_down_state \"[1-9]\\d?%\".*"), 3000));
        File apk = apk("Block Drop2.0");
        assertTrue(d.until(apk::exists, 10000));
        d.idle(500);
        // The finished file must be 184320 bytes (180 * 1024), and the notification must be gone
        // by then.
        assertEquals(180 * 1024, apk.length());
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(d.outside.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && ("file://" + apk.getPath()).equals(i.getDataString())));
        d.launch(DownloadManagerActivity.class).tap("Downloaded");
        assertTrue(d.find("Block Drop") != null);
    }

    @Test
    public void smartUpdateRebuildsTheNewApkFromAPatch() throws Exception {
        // The installed file is overwritten with the bytes the server serves for version 1, so the
        // installed copy matches what the server builds its patch from.
        Files.write(d.install("org.stubgames.blockdrop", "Block Drop", 1).toPath(), server.servedApk("org.stubgames.blockdrop", 1));
        d.launch(GameUpdateActivity.class);
        assertTrue(d.until(() -> d.find("Smart update") != null, 5000));
        d.tap("item_down_container");
        byte[] fresh = server.servedApk("org.stubgames.blockdrop", -1);
        assertTrue(d.until(() -> d.outside.stream().anyMatch(i -> ("file://" + apk("Block Drop2.0")).equals(i.getDataString())), 10000));
        d.idle(1500);
        // Exactly one outgoing intent means the rebuild led to a single install request.
        assertEquals(1, d.outside.size());
        assertArrayEquals(fresh, Files.readAllBytes(apk("Block Drop2.0").toPath()));
        // One recorded range request and no leftover .patch file in the download root are both
        // required.
        assertTrue(server.ranges.size() == 1 && new File(Constant.getDonwloadRootPath()).list((f, n) -> n.endsWith(".patch")).length == 0);
    }

    @Test
    public void newerClientDownloadsThroughUploadServiceAndInstalls() throws Exception {
        server.offerClient("1.1", false);
        server.rate = 200 * 1024;
        d.launch(StartActivity.class);
        // The offer appears as a dialog after the start screen contacts the server, and tapping
        // confirm starts the client download.
        assertTrue(d.until(() -> d.find("dialog_button_confirm") != null, 10000));
        d.tap("dialog_button_confirm");
        assertTrue(d.until(() -> shadowOf(notifications()).size() == 1, 3000));
        assertTrue(d.until(() -> d.outside.stream().anyMatch(i -> String.valueOf(i.getDataString()).endsWith("1.1.apk")), 15000));
        // The last outgoing intent's file must be 524288 bytes (512 * 1024), the full client apk.
        assertEquals(512 * 1024, new File(d.outside.get(d.outside.size() - 1).getData().getPath()).length());
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        updates("Block Drop", "org.stubgames.blockdrop");
        server.rate = 40 * 1024;
        d.tap("item_down_container");
        // A second tap on the same container, after more than 20480 bytes have arrived, must
        // switch the task to paused at once.
        assertTrue(d.until(() -> task(0).getBindDownload().getFileDownloadedLengh() > 20 * 1024, 3000));
        d.tap("item_down_container");
        assertEquals(DownloadTask.DOWNLOAD_STATE_PAUSE, task(0).getDownloadState());
        d.idle(500);
        // kept must lie strictly between 0 and 184320, a partial file that the resume continues
        // from.
        int kept = task(0).getBindDownload().getFileDownloadedLengh();
        assertTrue(kept > 0 && kept < 180 * 1024);
        server.rate = 0;
        d.tap("item_down_container");
        assertTrue(d.until(() -> apk("Block Drop2.0").exists(), 10000));
        // The resume request must start exactly at the kept length, so with kept = 30000 the
        // header is "bytes=30000-".
        assertEquals("bytes=" + kept + "-", server.ranges.get(server.ranges.size() - 1));
        assertEquals(180 * 1024, apk("Block Drop2.0").length());
    }

    @Test
    public void thirdDownloadWaitsForAFreeSlot() throws Exception {
        updates("Block Drop", "org.stubgames.blockdrop", "Word Garden", "org.stubgames.wordgarden", "Chess Club", "org.stubgames.chessclub");
        server.rate = 100 * 1024;
        android.widget.ListView list = (android.widget.ListView) d.find("list");
        for (int i = 0; i < 3; i++) {
            // getChildAt counts header views, so the header count is added to reach the i-th game
            // row. Only rows laid out on screen exist as children.
            d.tap(list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.item_down_container));
            d.idle(200);
        }
        // After three taps 200 ms apart, the manager's first task is expected to be waiting while
        // two run. The third game's apk must still appear once a slot frees.
        assertEquals(DownloadTask.DOWNLOAD_STATE_WAITING, task(0).getDownloadState());
        assertEquals(2, DownloadManager.getInstance(d.app()).getStartedTaskCount());
        assertTrue(d.until(() -> apk("Chess Club4.0").exists(), 15000));
    }

    @Test
    public void deletedTaskLeavesNeitherFileNorRecord() throws Exception {
        updates("Block Drop", "org.stubgames.blockdrop");
        server.rate = 40 * 1024;
        d.tap("item_down_container");
        d.idle(500);
        d.launch(DownloadManagerActivity.class).idle(300);
        // Clicking the info area expands the row, and that exposes the delete button tapped next.
        d.find("item_info_container").performClick();
        d.idle(200).tap("item_expand_btn_del");
        d.idle(500);
        assertTrue(d.find("No downloads") != null);
        assertTrue(DownloadManager.getInstance(d.app()).getAllTasks().isEmpty());
        // The partial download is kept as label+version+".tmp", and deleting the task must remove
        // that file as well as the record.
        assertFalse(new File(Constant.getDonwloadRootPath() + "/Block Drop2.0.tmp").exists());
    }
    /**
     * Up installs an active, connected Wi-Fi NetworkInfo and down clears it. The connectivity
     * broadcast then makes the app's receivers read the new state.
     */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) d.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        d.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        d.idle(300);
    }

    @Test
    public void networkLossStopsDownloadAndItsReturnRestartsIt() throws Exception {
        updates("Block Drop", "org.stubgames.blockdrop");
        server.rate = 40 * 1024;
        d.tap("item_down_container");
        assertTrue(d.until(() -> task(0).getBindDownload().getFileDownloadedLengh() > 0, 3000));
        network(false);
        // Losing the network must leave the task paused, not failed or removed, so it can resume
        // from its partial file.
        assertEquals(DownloadTask.DOWNLOAD_STATE_PAUSE, task(0).getDownloadState());
        server.rate = 0;
        network(true);
        assertTrue(d.until(() -> apk("Block Drop2.0").exists(), 10000));
        // The range after reconnecting must begin at a non-zero offset; the pattern forbids a
        // leading zero.
        assertTrue(server.ranges.get(server.ranges.size() - 1).matches("bytes=[1-9]\\d*-"));
    }

    @Test
    public void wifiLostWhileDownloadingOpensDialog() throws Exception {
        updates("Block Drop", "org.stubgames.blockdrop");
        server.rate = 40 * 1024;
        d.tap("item_down_container");
        // Only the Wi-Fi-disabled state broadcast is sent; the connectivity state is left
        // unchanged.
        d.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        d.idle(300);
        assertTrue(d.current() instanceof DialogActivity);
    }

    @Test
    public void installedGameLosesItsDownloadedApk() throws Exception {
        updates("Block Drop", "org.stubgames.blockdrop");
        d.tap("item_down_container");
        assertTrue(d.until(() -> apk("Block Drop2.0").exists(), 10000));
        // the system's part: PACKAGE_ADDED to the receivers that declare it
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.stubgames.blockdrop"));
        // Each receiver's onReceive is called directly with the application as context.
        for (BroadcastReceiver r : shadowOf(d.app()).getReceiversForIntent(added)) {
            r.onReceive(d.app(), added);
        }
        assertFalse(apk("Block Drop2.0").exists());
    }

    @Test
    public void pausedTaskSurvivesRestart() throws Exception {
        updates("Block Drop", "org.stubgames.blockdrop");
        server.rate = 40 * 1024;
        d.tap("item_down_container");
        assertTrue(d.until(() -> task(0).getBindDownload().getFileDownloadedLengh() > 0, 3000));
        d.tap("item_down_container");
        String id = task(0).getId();
        // Rerunning setUp restarts the server, replaces the driver and clears every download
        // static, so the same task id can only come back from state kept outside those fields.
        setUp();
        assertEquals(id, task(0).getId());
        assertEquals(DownloadTask.DOWNLOAD_STATE_PAUSE, task(0).getDownloadState());
        d.launch(DownloadManagerActivity.class).idle(300);
        assertTrue(d.find("Block Drop") != null);
    }

    @Test
    public void appManagerListsUpdatesAndInstalledGames() throws Exception {
        d.install("org.stubgames.pixelchef", "Pixel Chef", 1);
        d.install("org.stubgames.blockdrop", "Block Drop", 1);
        d.launch(AppManagerActivity.class);
        assertTrue(d.until(() -> d.find("Block Drop") != null, 5000));
        // The first list holds only games with an update, so a game without one appears only under
        // My apps.
        assertTrue(d.find("Pixel Chef") == null);
        d.tap("My apps");
        assertTrue(d.find("Pixel Chef") != null);
        d.tap("Pixel Chef").tap("item_expand_btn_del").tap("OK");
        assertEquals(Intent.ACTION_DELETE, d.outside.get(d.outside.size() - 1).getAction());
        assertTrue(d.find("Pixel Chef") != null); // the system's prompt may still be refused
        // Only after the package is removed and ACTION_PACKAGE_REMOVED is broadcast must the row
        // disappear.
        shadowOf(d.app().getPackageManager()).removePackage("org.stubgames.pixelchef");
        d.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.stubgames.pixelchef")));
        d.idle(300);
        assertTrue(d.find("Pixel Chef") == null);
    }

    @Test
    public void purchaseHistoryOfLoggedInUser() throws Exception {
        // Set before login, so the purchase is on the server when My games asks for it.
        server.setPaid("U10001", "P01");
        d.launch(PwdLoginActivity.class).type("login_name_edit", "13800000001").type("login_pwd_edit", "secret123").tap("login_btn");
        // Login completion is seen through the static BootApp.CUR_LOGIN_USERINFO becoming
        // non-null.
        assertTrue(d.until(() -> BootApp.CUR_LOGIN_USERINFO != null, 5000));
        d.launch(MyGameActivity.class);
        assertTrue(d.until(() -> d.find("VIP monthly") != null, 5000));
    }
}
