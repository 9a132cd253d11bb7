/*
 * Checks background work under Robolectric: the LaYouService alarm and restart, the
 * broadcast-driven heartbeat and update notice, the event upload, the crash handler's report, log
 * line and process kill, the logger demo, and start-up under BootAppv2. Constant's static settings
 * are captured once before the class and written back after every test, along with the default
 * time zone, because statics outlive a test. Reflection reaches a private upload method and resets
 * the analytics tracker where a test must start that work itself.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;

import com.belravia.BelraVia;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.pellenia.activity.GameUpdateActivity;
import com.pellenia.activity.LaYouService;
import com.pellenia.activity.StatService;
import com.pellenia.base.Constant;
import com.pellenia.base.Constantv2;
import com.pellenia.db.StatDBHelper;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.BootAppv2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import stubserver.StubServer;

/** Background jobs: the service's alarm and heartbeat, update notices, event upload, crash reports, the logger demo, the second Application. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final AppDriver d = new AppDriver();
    /**
     * Captured when each test instance is built, so tearDown can put this zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.class.cast(StubBackend.start());
    }

    /** Constant's settings as the app's start leaves them, before BootAppv2 puts its own in (they outlive the test). */
    private static final Map<Field, Object> START = new HashMap<>();

    @BeforeClass
    public static void keepSettings() throws Exception {
        // Only static non-final fields are kept, since only those can be reassigned; they are
        // captured before any test of the class runs.
        for (Field f : Constant.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                START.put(f, f.get(null));
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        // Every kept field gets its captured value back, undoing what BootAppv2 or other tests
        // set.
        for (Map.Entry<Field, Object> e : START.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    private LaYouService service() {
        // Returns the first LaYouService the driver has started and throws if there is none.
        for (Service s : d.services()) {
            if (s instanceof LaYouService) {
                return (LaYouService) s;
            }
        }
        throw new IllegalStateException("LaYouService not started");
    }

    /** Wi-Fi comes up, as the host tells the app's receivers. */
    private void wifiUp() {
        d.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        d.idle(300);
    }

    @Test
    public void alarmRefreshesTheToken() throws Exception {
        assertTrue(d.login("13800000001", "secret123"));
        String old = SharedPreferencesMgr.getToken(d.app());
        service();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) d.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The repeating alarm is 30 × 60 × 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, alarm.interval);
        // Firing it, running pending work and then 30 s of main-looper time lets the refresh run;
        // the wait ends when the stored token changes.
        alarms.fireAlarm(alarm);
        d.idle(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(d.until(() -> !old.equals(SharedPreferencesMgr.getToken(d.app())), 5000));
        String fresh = SharedPreferencesMgr.getToken(d.app());
        // The new token must match BootApp and be accepted by the backend, while the old one is
        // refused.
        assertEquals(fresh, BootApp.CUR_TOKEN);
        assertTrue(StubBackend.ask("/tpf/i/queryUser.action?token=" + fresh).contains("<operResultCode>0<"));
        assertFalse(StubBackend.ask("/tpf/i/queryUser.action?token=" + old).contains("<operResultCode>0<"));
    }

    @Test
    public void serviceStartsItselfAgainWhenDestroyed() {
        assertTrue(d.home());
        LaYouService first = service();
        first.onDestroy();
        // The count reaches 2 because the destroyed instance stays in the driver's list next to
        // the restarted one.
        assertTrue(d.until(() -> d.services().stream().filter(s -> s instanceof LaYouService).count() == 2, 2000));
    }

    @Test
    public void wifiUpSendsTheHeartbeat() {
        AppDriver.atHour(12);
        assertTrue(d.home());
        SharedPreferencesMgr.setHeartBeatTimestamp(d.app(), "20240201000000"); // the last beat, before two games were updated
        wifiUp();
        // The heartbeat has run once the stored timestamp is replaced; it flags nodes 1001513 and
        // 1001514 for refresh, but not 1001511.
        assertTrue(d.until(() -> !SharedPreferencesMgr.getHeartBeatTimestamp(d.app()).startsWith("2024"), 5000));
        assertTrue(SharedPreferencesMgr.getNeedRefreshByNode(d.app(), "1001513") && SharedPreferencesMgr.getNeedRefreshByNode(d.app(), "1001514"));
        assertFalse(SharedPreferencesMgr.getNeedRefreshByNode(d.app(), "1001511"));
    }

    @Test
    public void installedGamesWithUpdatesAreNotifiedAndOpenTheUpdateList() throws Exception {
        d.install("org.stubgames.starminer", "Star Miner", 1);
        d.install("org.stubgames.kartdash", "Kart Dash", 2);
        AppDriver.atHour(9);
        assertTrue(d.home());
        wifiUp();
        NotificationManager nm = (NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The two installed games give one notification with id 102 that counts both.
        assertTrue(d.until(() -> shadowOf(nm).getNotification(102) != null, 5000));
        Notification n = shadowOf(nm).getNotification(102);
        assertEquals("2 games can be updated", n.tickerText.toString());
        // The notification's pending intent opens GameUpdateActivity, and launching it lists both
        // games by name.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GameUpdateActivity.class.getName(), open.getComponent().getClassName());
        d.launch(open);
        assertTrue(d.until(() -> d.screen().contains("\"Star Miner\"") && d.screen().contains("\"Kart Dash\""), 5000));
    }

    @Test
    public void recordedEventsAreUploaded() throws Exception {
        assertTrue(d.home());
        StatService.onEvent(d.app(), "app-key", "open_game", "G1001");
        StatService.onEvent(d.app(), "app-key", "download", "G1002");
        // Both events are in the local table before the upload.
        assertEquals(2, StatDBHelper.getInstance(d.app()).getStatList().size());
        AppDriver.atHour(9);
        // The service's upload (nothing in the code calls it): EventLogTask within its hours.
        Method upload = LaYouService.class.getDeclaredMethod("uploadEventLog");
        upload.setAccessible(true);
        upload.invoke(service());
        // The upload is done once the server has both logs and the local table is empty.
        assertTrue(d.until(() -> server.eventLogs() == 2, 5000));
        assertTrue(d.until(() -> StatDBHelper.getInstance(d.app()).getStatList().isEmpty(), 2000));
    }

    /** A fresh process: the analytics facade is set up again by the Application; the hits it sends. */
    private java.util.List<Map<String, String>> freshTrackerHits() throws Exception {
        // Clearing the static tracker and running onCreate again makes the Application set
        // analytics up anew; the tracker's own hit list is returned, so later hits appear in it.
        Field tracker = BelraVia.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        tracker.set(null, null);
        d.app().onCreate();
        return GoogleAnalytics.getInstance(d.app()).getTracker(Constant.GA_TRACK_ID).sentHits;
    }

    @Test
    public void crashIsReportedToTheTrackerLoggedAndEndsTheProcess() throws Exception {
        java.util.List<Map<String, String>> hits = freshTrackerHits();
        int before = hits.size();
        // The worker dies with an uncaught exception, and join waits until the app's handler has
        // run.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        t.start();
        t.join();
        // Exactly one hit follows, of type exception, with &exf "1" and the message in its
        // description.
        assertEquals(before + 1, hits.size());
        Map<String, String> hit = hits.get(before);
        assertEquals("exception", hit.get("&t"));
        assertEquals("1", hit.get("&exf"));
        assertTrue(hit.get("&exd").contains("boom in worker"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The handler also writes an E/UncaughtException line holding the message to the cache log
        // file.
        String log = new String(Files.readAllBytes(new File(Constant.getCacheRootPath() + "/log").toPath()));
        assertTrue(log.contains("E/UncaughtException") && log.contains("boom in worker"));
    }

    @Test
    public void timingIsSentToTheTracker() throws Exception {
        java.util.List<Map<String, String>> hits = freshTrackerHits();
        int before = hits.size();
        // tagTiming sends one hit whose &utt field carries the 1200.
        BelraVia.tagTiming("start", 1200, "init", "splash");
        assertEquals(before + 1, hits.size());
        assertEquals("1200", hits.get(before).get("&utt"));
    }

    @Test
    public void loggerDemoWritesEachLevelToTheLogFile() throws Exception {
        File log = new File(Constant.getCacheRootPath() + "/log");
        d.launch(com.seldenia.logger.MainActivity.class);
        String s = new String(Files.readAllBytes(log.toPath()));
        for (String level : new String[] {"I", "E", "V", "D", "W"}) {
            // Each level is matched as a space, the level letter, a slash and the MainActivity
            // tag.
            assertTrue(level, s.contains(" " + level + "/MainActivity: "));
        }
    }

    @Test
    @Config(application = BootAppv2.class)
    public void secondApplicationTakesItsProfileFromConstantv2() {
        // @Config swaps in BootAppv2, which leaves Constantv2's project name, app id and base
        // folder in Constant and a French locale, while BootApp's instance is still set.
        assertTrue(d.app() instanceof BootAppv2);
        assertEquals(Constantv2.PROJECT_NAME, Constant.getProject());
        assertEquals(Constantv2.APP_ID, Constant.APP_ID);
        assertEquals(Constantv2.BASE_FOLDER, Constant.BASE_FOLDER);
        assertEquals("fr", d.app().getResources().getConfiguration().locale.getLanguage());
        assertNotNull(BootApp.getInstance());
    }
}
