/*
 * Exercises the launch path from StartActivity to MainActivity2 against a stub server restarted
 * before each test and kept in stub, so a test can change what the server offers. The tests cover
 * the featured list, the grid with the club switched off, the bottom tabs, and the retry dialog
 * when the server is down. They also cover restoring a saved login, the mandatory update dialog
 * and the stored splash ad. Static state such as Constant's VIP switch and BootApp's login fields
 * is read and set directly, and the test that flips the switch puts it back in a finally block.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.StartActivity;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;

import android.app.Dialog;
import android.widget.ImageView;

import org.junit.Before;
import com.pellenia.base.Constant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The start: from the launcher to the home screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver d = new AppDriver();

    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubBackend.start();
    }

    @Test
    public void startReachesHomeWithFeaturedList() {
        assertTrue(d.home());
        String s = d.screen();
        assertTrue(s, s.contains("\"Chess Club\"") && s.contains("\"[Board]\"") && s.contains("\"Must-have\""));
        // Exactly one LaYouService instance must be running after the start, so a second start of
        // the service fails here.
        assertEquals(1, d.services().stream().filter(x -> x.getClass().getSimpleName().equals("LaYouService")).count());
        // A fresh start has neither a user in memory nor a saved user id.
        assertTrue(BootApp.CUR_LOGIN_USERINFO == null && SharedPreferencesMgr.getUserId(d.app()).isEmpty());
    }

    @Test
    public void homeGridOfAStoreWithoutTheClubKeepsItsOtherCells() {
        // The VIP switch is static and outlives the test, so its old value is saved and restored
        // in finally.
        boolean club = Constant.isVipEnable();
        Constant.setVipEnable(false);
        try {
            assertTrue(d.home());
            String s = d.screen();
            assertTrue(s, s.contains("\"Must-have\"") && s.contains("\"Online games\"") && s.contains("\"Collections\""));
        } finally {
            Constant.setVipEnable(club);
        }
    }

    @Test
    public void eachBottomTabShowsItsList() {
        assertTrue(d.home());
        d.tap("Category");
        // Category rows list their games joined by commas, and the featured game must not show on
        // this tab.
        assertTrue(d.until(() -> d.screen().contains("\"Star Miner,Sky Hopper\""), 3000));
        assertFalse(d.screen().contains("\"Chess Club\""));
        d.tap("Top");
        assertTrue(d.until(() -> d.screen().contains("\"Most downloaded\"") && d.screen().contains("\"Castle Guard\""), 3000));
        d.tap("Profile");
        assertTrue(d.until(() -> d.screen().contains("#msisdn_login1 \"Log in\""), 3000));
        d.tap("Featured");
        assertTrue(d.until(() -> d.screen().contains("\"Chess Club\""), 3000));
    }

    @Test
    public void backendDownShowsRetryExitDialogAndRetrySucceeds() throws Exception {
        // With the server stopped, the start's requests fail and must bring up a Retry/Exit dialog
        // instead of moving on.
        StubBackend.stop();
        d.launch(StartActivity.class);
        assertTrue(d.until(() -> d.find("Retry") != null && d.find("Exit") != null, 15000));
        assertTrue(d.current() instanceof StartActivity);
        // A fresh server before Retry lets the second attempt reach home.
        StubBackend.start();
        d.tap("Retry");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2 && d.find("item_down_count") != null, 10000));
    }

    @Test
    public void loggedInUserInPreferencesIsRestoredAtStart() throws Exception {
        // A real login against the server gives a valid token, cut out of the XML reply by the
        // regex, which seeds the preferences as a past session would.
        String token = StubBackend.ask("/tpf/i/login.action?msisdn=8613800000001&secinfo=secret123").replaceAll("(?s).*<token>(.*)</token>.*", "$1");
        SharedPreferencesMgr.setUserId(d.app(), "U10001");
        SharedPreferencesMgr.setToken(d.app(), token);
        SharedPreferencesMgr.setMsisdn(d.app(), "8613800000001");
        assertTrue(d.home());
        // The token status flag turning true shows that the start checked the saved session.
        assertTrue(d.until(() -> SharedPreferencesMgr.getTokenStatus(d.app()), 5000));
        assertEquals("8613800000001", BootApp.CUR_LOGIN_USERINFO.msisdn);
        // The restored session ends with a token in memory that differs from the stored one.
        assertFalse(token.equals(BootApp.CUR_TOKEN));
        d.tap("Profile");
        String s = d.screen();
        assertTrue(s, s.contains("#profile_user_name \"Demo\"") && !s.contains("\"Log in\""));
    }

    @Test
    public void mandatoryUpdateDialogStopsTheStartAndItsChoicesWork() {
        // The server now offers client version 2.0 as mandatory, so the start shows an update
        // dialog and stays on the splash.
        stub.offerClient("2.0", true);
        d.launch(StartActivity.class);
        assertTrue(d.until(() -> d.find("dialog_button_confirm") != null, 5000));
        assertTrue(d.screen().contains("#dialog_version \"Version:2.0\""));
        // Idling three seconds shows that the dialog holds the start instead of it moving on to
        // home.
        d.idle(3000);
        assertTrue(d.current() instanceof StartActivity);
        // Back closes the activity entirely while the update dialog is up.
        d.back();
        assertTrue(d.current() == null);
        // Robolectric keeps the latest dialog after its activity is gone, so the relaunch is
        // recognised by a different dialog object.
        Dialog shown = ShadowDialog.getLatestDialog(); // a device drops it with its activity
        d.launch(StartActivity.class);
        assertTrue(d.until(() -> ShadowDialog.getLatestDialog() != shown && d.find("dialog_button_confirm") != null, 5000));
        // Cancel on the mandatory update also ends the activity.
        d.tap("dialog_button_cancel");
        assertTrue(d.current() == null);
        Dialog first = ShadowDialog.getLatestDialog();
        d.launch(StartActivity.class);
        assertTrue(d.until(() -> ShadowDialog.getLatestDialog() != first && d.find("dialog_button_confirm") != null, 5000));
        d.tap("dialog_button_confirm");
        // Confirming downloads the update and sends an APK intent, which the driver records in
        // outside.
        assertTrue(d.until(() -> !d.outside.isEmpty(), 10000));
        assertEquals("application/vnd.android.package-archive", d.outside.get(0).getType());
        // Cancelling and pressing back afterwards must leave the splash and its dialog in place.
        d.tap("dialog_button_cancel");
        d.back();
        assertTrue(d.current() instanceof StartActivity && d.find("dialog_button_confirm") != null);
    }

    @Test
    public void storedStartAdShowsOnTheSplash() {
        // The first start to home stores the start ad, so the second launch shows it in
        // start_logo2.
        assertTrue(d.home());
        d.launch(StartActivity.class);
        assertTrue(d.until(() -> d.find("start_logo2") instanceof ImageView && ((ImageView) d.find("start_logo2")).getDrawable() != null, 3000));
    }
}
