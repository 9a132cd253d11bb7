/*
 * Robolectric tests that drive the app's profile-side screens through an AppDriver against a local
 * stub backend: favourites, the system-news message box fed by a heartbeat broadcast, settings
 * switches, language and cache restarts, about, feedback, update check and the avatar reward
 * toast. Each test either logs in or walks in from the launcher through a helper, then polls with
 * d.until, because backend replies and list loads land after the tap returns. setUp starts the
 * backend and resets two static singletons, and tearDown restores the default time zone, so one
 * test's state does not carry into the next.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellenia.activity.AboutActivity;
import com.pellenia.activity.ChangeHeadActivity;
import com.pellenia.activity.ChilliTaskService;
import com.pellenia.activity.CollectActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.LaYouService;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.StartActivity;
import com.pellenia.activity.SysNewsActivity;
import com.pellenia.activity.SystemSetActivity;
import com.pellenia.activity.WebViewActivity;
import com.pellenia.base.Constant;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.base.Setting;
import com.pellenia.db.SysNewsDBHelper;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.TimeZone;
import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Profile extras: favourites, pepper rewards, system news, settings, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileExtrasTest {
    private StubServer server;
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own driver.
     */
    private final AppDriver d = new AppDriver();
    /**
     * Captured when the instance is built, before any test code runs, so tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // a fresh process: the singletons of the last test are gone
        for (Class<?> c : new Class<?>[]{SysNewsDBHelper.class, ChilliTaskService.class}) {
            // Each class keeps its singleton in a static field named instance; nulling it by
            // reflection makes the next getInstance build a new object for this test's
            // application. If a class lacks the field, getDeclaredField throws and setUp fails.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Undoes any change a test made to the default time zone, since the JVM-wide default
        // outlives the test.
        TimeZone.setDefault(zone);
    }

    /** The seed user, logged in on the profile tab, favourites a game from its page and opens Favourites. */
    private void favouriteAndOpen(String game) {
        assertTrue(d.login("13800000001", "secret123"));
        d.tap("Featured").tap(game);
        // The wait needs both the game page and its favourite button to exist; the short idle then
        // lets pending main-looper work run before the tap.
        assertTrue(d.until(() -> d.current() instanceof ContentActivity && d.find("bottom_collect") != null, 5000));
        d.idle(500);
        d.tap("bottom_collect");
        // The toast is the only sign on this screen that the backend accepted the favourite.
        assertTrue(d.until(() -> "Added to favourites".equals(d.toast()), 3000));
        d.back();
        // Exactly one row is expected, so this helper relies on the seed user starting with no
        // favourites, which favouritesOfAUserWithNoneShowTheEmptyState checks.
        d.tap("Profile").tap("profile_collect");
        assertTrue(d.until(() -> d.current() instanceof CollectActivity && d.rows("game_box_list") == 1, 5000));
    }

    @Test
    public void favouriteFromTheGamePageIsListedAndRemoved() {
        favouriteAndOpen("Chess Club");
        assertEquals("Chess Club", d.text("item_name"));
        // The header carries the favourite count in brackets, so removing the only row takes it
        // from (1) to (0).
        assertEquals("My favourites(1)", d.text("game_box_intro"));
        d.tap("Cancel");
        assertTrue(d.until(() -> d.rows("game_box_list") == 0, 5000));
        assertEquals("My favourites(0)", d.text("game_box_intro"));
        // Leaving and reopening forces a fresh load, so the empty-state tip reflects the backend
        // rather than only the row removed locally.
        d.back();
        d.tap("profile_collect");
        assertTrue(d.until(() -> d.find("to_guess_tip") != null, 5000));
        assertEquals(d.app().getString(R.string.text_no_follow), d.text("to_guess_tip"));
    }

    @Test
    public void pullToRefreshShowsAFavouriteAddedMeanwhileAndARowOpensTheGamePage() throws Exception {
        favouriteAndOpen("Chess Club");
        // Calls the backend directly with the app's own token, adding game G1001 without the app
        // knowing. The list only shows it after the pull, which takes it from 1 row to 2.
        StubBackend.ask("/tpf/i/favorite.action?contentCode=G1001&token=" + SharedPreferencesMgr.getToken(d.app()));
        d.pull("game_box_list");
        assertTrue(d.until(() -> d.rows("game_box_list") == 2, 5000));
        d.tap("Star Miner");
        assertTrue(d.until(() -> d.current() instanceof ContentActivity, 3000));
        // The page title must match the tapped row, proving the row opened its own game and not
        // just any content page.
        assertTrue(d.until(() -> "Star Miner".equals(d.text("list_title")), 3000));
    }

    @Test
    public void favouritesOfAUserWithNoneShowTheEmptyState() {
        assertTrue(d.login("13800000001", "secret123"));
        d.tap("profile_collect");
        assertTrue(d.until(() -> d.find("to_guess_tip") != null, 5000));
        assertEquals(0, d.rows("game_box_list"));
    }

    /** The heartbeat broadcast, at noon on the device's clock (the service acts on it between 6 and 24 h). */
    private void heartbeat() {
        AppDriver.atHour(12);
        // Sent on the application context so that any receiver registered for
        // LaYouService.TIMER_GET_HEART gets it.
        d.app().sendBroadcast(new Intent(LaYouService.TIMER_GET_HEART));
    }

    @Test
    public void newsFromTheBackendArriveWithANotificationAndAreReadAndDeleted() throws Exception {
        assertTrue(d.login("13800000001", "secret123"));
        // the message box is opened from the news notification (the profile pages that link it are unreachable)
        d.open(new Intent(d.app(), SysNewsActivity.class));
        assertTrue(d.until(() -> d.current() instanceof SysNewsActivity && d.rows("sysnews_list") == 0, 3000));
        // In the header suffix the first number counts unread messages and the second counts all
        // stored ones: (2/2) after the heartbeat becomes (1/2) once a message is tapped.
        assertTrue(d.text("box_intro").endsWith("(0/0)"));
        d.back();
        NotificationManager nm = (NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE);
        heartbeat();
        // Two notifications are expected from this heartbeat, one per news item the backend hands
        // over.
        assertTrue(d.until(() -> shadowOf(nm).size() == 2, 5000));
        // Opens the message box the way the notification does, after which both items are listed.
        d.command("notification");
        assertTrue(d.until(() -> d.rows("sysnews_list") == 2, 3000));
        assertTrue(d.text("box_intro").endsWith("(2/2)"));
        d.tap("Welcome to the store");
        assertTrue(d.text("box_intro").endsWith("(1/2)"));
        // Tapping a row shows its body text, which the next line checks.
        assertNotNull(d.find("New games arrive every week."));
        // Selecting all and deleting empties the list and the database alike, so the header falls
        // back to (0/0).
        d.tap("select_all").tap("delete_select");
        assertEquals(d.app().getString(R.string.text_del_success), d.toast());
        assertEquals(0, d.rows("sysnews_list"));
        assertTrue(d.text("box_intro").endsWith("(0/0)"));
        // the stand-in hands each item over once: the next heartbeat brings nothing new
        heartbeat();
        // Nothing is polled for here because the expected result is that nothing happens; the idle
        // gives the broadcast time to be handled before the counts are checked.
        d.idle(1500);
        // The notification count stays at 2 and the database at 0, so deleted items are not
        // fetched again.
        assertEquals(2, shadowOf(nm).size());
        assertEquals(0, SysNewsDBHelper.getInstance(d.app()).getCountAll());
    }

    @Test
    public void anExpandedMessageStaysWithItsOwnRowWhenTheListScrolls() {
        assertTrue(d.login("13800000001", "secret123"));
        for (int i = 1; i <= 10; i++) {
            // Inserted straight into the database for the logged-in user, skipping the backend.
            SysNewsDBHelper.getInstance(d.app()).insertSysNews(BootApp.getCurUserId(), "N" + i, "Message " + i, "Text of message " + i);
        }
        d.open(new Intent(d.app(), SysNewsActivity.class));
        assertTrue(d.until(() -> d.rows("sysnews_list") == 10, 3000));
        d.tap("Message 10");
        ListView list = (ListView) d.find("sysnews_list");
        // Five scrolls of 200 pixels move the tapped row off screen, so its view gets recycled for
        // other rows.
        for (int i = 0; i < 5; i++) {
            list.scrollListBy(200);
            d.idle(100);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            // Rows without a title view are skipped; every other row but the tapped one must be in
            // the state checked below, which fails if a reused view kept the tapped row's
            // expansion.
            if (title != null && !"Message 10".equals(title.getText().toString())) {
                assertEquals(View.GONE, row.findViewById(R.id.title_bottom).getVisibility());
                assertEquals(View.VISIBLE, row.findViewById(R.id.content).getVisibility());
            }
        }
    }

    @Test
    public void systemMessagesSwitchedOffBringNoNews() {
        assertTrue(d.login("13800000001", "secret123"));
        // Tapping the switch turns system messages off and stores false under
        // SETTING_SYSTEM_MESSAGE.
        d.tap("profile_settings").tap("system_set_system_msg_btn");
        assertFalse(SharedPreferencesMgr.getSystemSetting(d.app(), Setting.SETTING_SYSTEM_MESSAGE));
        d.back();
        heartbeat();
        d.idle(1500);
        assertEquals(0, shadowOf((NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(0, SysNewsDBHelper.getInstance(d.app()).getCountAll());
    }

    @Test
    public void messageBoxPagesByTenAndRefusesToDeleteNothing() {
        assertTrue(d.login("13800000001", "secret123"));
        for (int i = 1; i <= 12; i++) {
            // The messages are stored under U10001, the seed user's id, so the box shows them
            // after this user's login.
            SysNewsDBHelper.getInstance(d.app()).insertSysNews("U10001", "N" + i, "Notice " + i, "Body " + i);
        }
        d.open(new Intent(d.app(), SysNewsActivity.class));
        // The box loads ten rows per page, but the header counts all twelve stored messages:
        // (12/12).
        assertTrue(d.until(() -> d.rows("sysnews_list") == 10, 3000));
        assertTrue(d.text("box_intro").endsWith("(12/12)"));
        assertNotNull(d.find("Notice 12"));
        // The first scroll to the end loads the last two rows (10 to 12); the second finds none
        // left and shows the no-more-data toast.
        d.scrollToEnd("sysnews_list");
        assertTrue(d.until(() -> d.rows("sysnews_list") == 12, 3000));
        d.scrollToEnd("sysnews_list");
        assertEquals(d.app().getString(R.string.text_nomore_data), d.toast());
        // Selecting all and then unselecting all leaves nothing chosen, so delete is refused with
        // a toast and all 12 rows stay.
        d.tap("select_all").tap("select_not_all").tap("delete_select");
        assertEquals(d.app().getString(R.string.text_del_select_item), d.toast());
        assertEquals(12, d.rows("sysnews_list"));
    }

    /** From the launcher to the settings, through the profile tab. */
    private void settings() {
        d.launch(StartActivity.class);
        // The launcher may take a while to reach the main screen, hence the longer wait.
        assertTrue(d.until(() -> d.find("Profile") != null, 10000));
        // A Continue prompt may or may not be shown on the way in, so it is tapped only when
        // present.
        if (d.find("Continue") != null) {
            d.tap("Continue");
        }
        d.tap("Profile").tap("profile_settings");
        assertTrue(d.current() instanceof SystemSetActivity);
    }

    @Test
    public void installSwitchOffLeavesADownloadedGameUninstalled() {
        settings();
        // The install switch starts on; one tap turns it off and stores false under
        // SETTING_INSTALL_APK.
        assertTrue(((ToggleButton) d.find("system_set_install_btn")).isChecked());
        d.tap("system_set_install_btn");
        assertFalse(SharedPreferencesMgr.getSystemSetting(d.app(), Setting.SETTING_INSTALL_APK));
        d.back().tap("Featured");
        assertTrue(d.until(() -> d.find("Chess Club") != null, 5000));
        d.tap("item_down_container");
        // The downloaded file is named from the game name and version, Chess Club plus 4.0, with
        // .apk, under the download root.
        File apk = new File(Constant.getDonwloadRootPath() + "/Chess Club4.0.apk");
        assertTrue(d.until(apk::exists, 10000));
        d.idle(1000);
        // No ACTION_VIEW intent may be among those recorded as leaving the app, which is how the
        // test tells that no install was started.
        assertFalse(d.outside.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        d.tap("Profile").tap("profile_settings");
        // Reopening settings reads the stored preference, so the switch must show off.
        assertFalse(((ToggleButton) d.find("system_set_install_btn")).isChecked());
    }

    @Test
    public void choosingPersianRestartsTheAppInPersian() {
        settings();
        assertEquals("English", d.text("system_set_lang_btn"));
        // Kept so the test can check that the language change finished this activity and started a
        // new one.
        Activity home = MainActivity2.instance;
        d.tap("system_set_lang_btn").tap("Persian");
        // A new MainActivity2 showing the escaped tab label proves the app restarted with the new
        // language.
        assertTrue(d.until(() -> d.current() instanceof MainActivity2 && d.find("\u0646\u0645\u0627\u06cc\u0647") != null, 10000));
        assertTrue(home.isFinishing() || home.isDestroyed());
        // The stored language is the menu item id R.id.fa_ir.
        assertEquals(R.id.fa_ir, SharedPreferencesMgr.getLanguage(d.app()));
        // The escaped label is the profile tab; the settings title and language button then show
        // their translated text.
        d.tap("\u0646\u0645\u0627\u06cc\u0647").tap("profile_settings");
        assertEquals("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a", d.text("title_name"));
        assertEquals("\u0641\u0627\u0631\u0633\u06cc", d.text("system_set_lang_btn"));
    }

    @Test
    public void clearCacheAsksFirstThenEmptiesTheCacheAndRestarts() throws Exception {
        // Created before launch so that the confirmed clear must delete it.
        File cached = new File(Constant.getCacheRootPath(), "img/cached.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        settings();
        Activity home = MainActivity2.instance;
        d.tap("system_set_clean_btn");
        assertNotNull(d.find(d.app().getString(R.string.text_clear_cache_confirm)));
        // Cancelling the confirmation must leave the file in place.
        d.tap("Cancel");
        assertTrue(cached.exists());
        d.tap("system_set_clean_btn").tap("OK");
        // A MainActivity2.instance different from the saved one shows the app restarted after
        // clearing.
        assertTrue(d.until(() -> d.current() instanceof MainActivity2 && MainActivity2.instance != home && d.find("Profile") != null, 10000));
        assertFalse(cached.exists());
        assertTrue(home.isFinishing() || home.isDestroyed());
    }

    @Test
    public void titleBarShowsAndHidesItsLoadingBar() {
        settings();
        TitleBar bar = (TitleBar) d.find("system_set_title_bar");
        // Called directly on the settings page's title bar; hiding must make the bar GONE, not
        // INVISIBLE.
        bar.showLoadingBar();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.loadingbar).getVisibility());
        bar.hideLoadingBar();
        assertEquals(View.GONE, bar.findViewById(R.id.loadingbar).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionTheTermsPageFromTheBackendAndTheLinks() throws Exception {
        settings();
        d.tap("systemset_about");
        assertTrue(d.current() instanceof AboutActivity);
        // The label is "Version " followed by Constant.CLIENTVERSION.
        assertEquals("Version " + Constant.CLIENTVERSION, d.text("about_version"));
        d.tap("about_email_layout");
        // The email row sends an intent that wraps the mail intent in EXTRA_INTENT, so the mailto
        // address is read from the wrapped intent of the last outgoing intent.
        assertEquals("mailto:support@example.com", ((Intent) d.outside.get(d.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        d.tap("about_di_bbs");
        // The forum row sends an intent whose data is a fixed forum URL.
        assertEquals("http://bbs.examplestore.example", d.outside.get(d.outside.size() - 1).getDataString());
        d.tap("about_terms");
        assertTrue(d.current() instanceof WebViewActivity);
        assertEquals("http://127.0.0.1:" + StubBackend.PORT + "/tpf/i/copyright.action", shadowOf((WebView) d.find("web_view")).getLastLoadedUrl());
        assertEquals(d.app().getString(R.string.about_terms), d.text("title_name"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        settings();
        d.tap("systemset_feedback").tap("feedback_submit_btn");
        // An empty form is refused with a toast and nothing is sent.
        assertEquals(d.app().getString(R.string.text_feedback_nofill_tips), d.toast());
        d.type("feedback_content_edit", "More puzzle games please").type("feedback_contact_edit", "13800000001").tap("feedback_submit_btn");
        // Once content and contact are filled in, a successful submit returns to the settings
        // screen with a success toast.
        assertTrue(d.until(() -> d.current() instanceof SystemSetActivity, 5000));
        assertEquals(d.app().getString(R.string.text_feedback_success_tips), d.toast());
    }

    @Test
    public void updateCheckSaysTheClientIsTheLatest() {
        settings();
        d.tap("systemset_update");
        // Checked straight after the tap, with no polling, so the toast must already be shown when
        // tap returns.
        assertEquals(d.app().getString(R.string.text_layou_is_lasted_version), d.toast());
        assertTrue(d.current() instanceof SystemSetActivity);
    }

    @Test
    public void avatarUploadEarnsAPepperWithAToast() throws Exception {
        assertTrue(d.login("13800000001", "secret123"));
        // Opened with the extras the profile page passes: the logged-in user's info and the
        // from_usercenter flag.
        d.open(new Intent(d.app(), ChangeHeadActivity.class).putExtra("UserInfo", BootApp.CUR_LOGIN_USERINFO).putExtra("from_usercenter", true));
        d.tap("change_head_picture_ry");
        // Answers the picture picker with a gallery URI; the app then starts a crop whose target
        // file is in MediaStore.EXTRA_OUTPUT of the last outgoing intent.
        d.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Uri crop = d.outside.get(d.outside.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(crop.getPath()).getParentFile().mkdirs();
        // A 150 by 150 JPEG is written at the crop target so that the crop result the app receives
        // next has a real image to upload.
        ImageIO.write(new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB), "jpg", new File(crop.getPath()));
        d.answer(Activity.RESULT_OK, new Intent()).tap("change_head_ok_btn");
        // The upload earns a pepper, announced by a custom toast that pepperToast finds.
        assertTrue(d.until(() -> pepperToast() != null, 5000));
        assertEquals("You got 1 pepper", pepperToast());
    }

    /** The text of the pepper toast that ChilliTaskService shows, if one was shown. */
    private String pepperToast() {
        // Scans every toast the application has shown; plain toasts have no view or no desc view
        // and are skipped, and the first match is returned, or null when none matches.
        for (Toast t : shadowOf(d.app()).getShownToasts()) {
            View desc = t.getView() == null ? null : t.getView().findViewById(R.id.desc);
            if (desc instanceof TextView) {
                return ((TextView) desc).getText().toString();
            }
        }
        return null;
    }
}
