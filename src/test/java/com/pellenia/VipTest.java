/*
 * Robolectric tests of the VIP club screens against the stub backend: status and privilege tiles,
 * plan purchase, gift codes, plan change, unsubscribe, and screens launched directly with the
 * extras they read. setUp starts the backend and builds a new driver for each test, and most tests
 * then call openClub, which logs in on the password screen and opens VipMainActivity2. With paid
 * set, the server marks the user paid before login, and later checks expect isVip "1" on the
 * logged-in user. Most assertions search d.screen(), a text dump in which views appear as #id
 * "text" and toasts as TOAST lines, polling through shows.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.BuyVIPServiceActivity;
import com.pellenia.activity.GiftDetailActivity;
import com.pellenia.activity.MyGiftsActivity;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.activity.SubProductActivity;
import com.pellenia.activity.VipChangeActivity;
import com.pellenia.activity.VipChildActivity;
import com.pellenia.activity.VipGameBoxActivity;
import com.pellenia.activity.VipGiftDetailActivity;
import com.pellenia.activity.VipGiftsBoxActivity;
import com.pellenia.activity.VipMainActivity;
import com.pellenia.activity.VipMainActivity2;
import com.pellenia.activity.VipMainActivity3;
import com.pellenia.activity.VipUnsubscribeActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GiftInfo;
import com.seldenia.layou.BootApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The VIP club: status and privileges, plans, gift codes, unsubscribe (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private StubServer server;
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // The driver is rebuilt for each test here, after the backend is running.
        d = new AppDriver();
    }

    /** Logs the seed user in on the login screen (paid first if asked), then opens the club as the profile tab does. */
    private void openClub(boolean paid) {
        if (paid) {
            // Marks U10001, the seed user, as paid for plan P01 on the server before the login
            // reply is fetched.
            server.setPaid("U10001", "P01");
        }
        d.launch(PwdLoginActivity.class).type("login_name_edit", "13800000001").type("login_pwd_edit", "secret123").tap("login_btn");
        // The login has succeeded once BootApp's static CUR_LOGIN_USERINFO is set; the club is
        // opened only after that.
        assertTrue(d.until(() -> BootApp.CUR_LOGIN_USERINFO != null, 5000));
        d.launch(new Intent(d.app(), VipMainActivity2.class)).idle(300);
    }

    private boolean shows(String text) {
        // Polls up to 5 seconds and returns false on timeout, so callers wrap it in assertTrue; in
        // && chains each later check runs only if the earlier one passed, each with its own 5
        // seconds.
        return d.until(() -> d.screen().contains(text), 5000);
    }

    private void openGift(String name) {
        d.tap("Gift packs");
        assertTrue(shows(name));
        // The gift detail screen must open directly from the list row.
        d.tap(name);
        assertTrue(d.current() instanceof VipGiftDetailActivity);
        assertTrue(shows("#item_name \"Castle Guard\"")); // the linked game
    }

    @Test
    public void clubShowsStatusAndPrivileges() {
        openClub(false);
        String s = d.screen();
        // An unpaid user sees their name and the join button, but no vip_type row; that row
        // appears only for members, as paidUserChangesPlan shows.
        assertTrue(s, s.contains("#vip_user \"Demo\"") && s.contains("#btn_join_vip \"Join VIP\"") && !s.contains("#vip_type"));
        for (String tile : new String[]{"Free trial", "Discounts", "Free games", "Gift packs", "Promotions"}) {
            assertTrue(tile, s.contains("\"" + tile + "\""));
        }
    }

    @Test
    public void privilegePagesShowTheStandInsContent() {
        openClub(false);
        d.tap("Discounts");
        assertTrue(d.current() instanceof VipChildActivity);
        assertTrue(shows("Member prices inside games.") && shows("Castle Guard") && shows("Rune Quest"));
        d.back().tap("Free games");
        assertTrue(shows("btn_join_vip_now"));
        d.back().tap("Gift packs");
        assertTrue(shows("Miner starter pack") && shows("Castle defender kit") && shows("Block Drop bonus"));
        d.back().tap("Promotions");
        assertTrue(d.current() instanceof BaseWebViewActivity);
        WebView web = (WebView) d.find("web_view");
        // Only the start of the URL is compared, so anything after lottery.action does not affect
        // the check.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(Constant.HW_HOST_URL + "/tpf/i/lottery.action"));
    }

    @Test
    public void joiningOnTheSubscriptionPageEndsUnpaid() throws Exception {
        openClub(false);
        d.tap("btn_join_vip");
        WebView web = (WebView) d.find("web_view");
        // The subscription page URL carries the logged-in user's token.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/tpf/i/subVipPage.action?token=" + BootApp.CUR_LOGIN_USERINFO.token));
        // the page reports the stand-in billing's refusal through the app's JS bridge
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewCallbackInterface");
        // The callback is found by reflection with its full parameter list and called with the
        // values the page passes for a refused order, which the app turns into the failure toast.
        java.lang.reflect.Method pay = bridge.getClass().getMethod("payResult", String.class, int.class, String.class, String.class, String.class);
        pay.setAccessible(true);
        pay.invoke(bridge, "2701", 31, "", "", "");
        assertTrue(shows("TOAST The order failed"));
    }

    @Test
    public void buyingAPlanGetsTheUnpaidAnswer() {
        openClub(false);
        d.launch(new Intent(d.app(), BuyVIPServiceActivity.class)); // openBuyVIPService(null)
        assertTrue(shows("Diamond membership ($2.99/month)") && shows("Gold membership ($0.99/week)"));
        // smsCode reads from the server the code it issued for the country-prefixed number, so the
        // right code is entered.
        d.tap("getcode_btn").type("code_edit", d.smsCode(server, "8613800000001")).tap("msisd_join_btn");
        assertTrue(shows("TOAST Payment not completed"));
        // After the failed payment the user is still not VIP: isVip stays "0".
        assertEquals("0", BootApp.CUR_LOGIN_USERINFO.isVip);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        openClub(false);
        d.launch(new Intent(d.app(), BuyVIPServiceActivity.class)).tap("getcode_btn");
        // Any code other than the one the server issued is refused with a toast.
        d.type("code_edit", "000000").tap("msisd_join_btn");
        assertTrue(shows("TOAST Wrong verification code"));
    }

    @Test
    public void nonVipGiftClaimOffersJoiningTheClub() {
        openClub(false);
        openGift("Castle defender kit");
        d.tap("gift_detail_getcode");
        // A non-member's claim is answered with a dialog whose Join Vip button leads to the
        // subscription web page.
        assertTrue(shows("Only VIP can get gifts"));
        d.tap("Join Vip");
        assertTrue(d.current() instanceof BaseWebViewActivity);
    }

    @Test
    public void paidUserClaimsACodeOnceAndFindsItInMyGifts() {
        openClub(true);
        openGift("Castle defender kit");
        d.tap("gift_detail_getcode");
        // The dialog text, double space included, must match the app's exactly; the code begins
        // with the gift id GF02.
        assertTrue(shows("Your gift exchange  code is :GF02-"));
        String code = ((TextView) d.tap("Cancel").find("gift_detail_code")).getText().toString();
        d.back().back();
        // Reopening the same gift shows the stored code with a Received label, so a second visit
        // does not issue a new code.
        openGift("Castle defender kit");
        assertTrue(shows("#gift_detail_code \"" + code + "\"") && shows("\"Received\""));
        d.launch(new Intent(d.app(), MyGiftsActivity.class));
        assertTrue(shows("#item_name \"Castle defender kit\""));
    }

    @Test
    public void secondClaimIsRefused() {
        openClub(true);
        d.tap("Gift packs");
        assertTrue(shows("Miner starter pack"));
        d.tap("item_get"); // the first row's button: the list's own claim
        assertTrue(shows("Your gift exchange  code is :GF01-"));
        d.tap("Cancel");
        // After a claim from the list, the row button reads Received and is disabled, and so is
        // the detail screen's button.
        assertTrue(shows("#item_get \"Received\""));
        assertFalse(d.find("item_get").isEnabled());
        d.tap("Miner starter pack");
        assertTrue(shows("#gift_detail_getcode \"Received\""));
        assertFalse(d.find("gift_detail_getcode").isEnabled());
    }

    @Test
    public void paidUserChangesPlan() {
        openClub(true);
        d.tap("vip_type");
        assertTrue(d.current() instanceof VipChangeActivity);
        assertTrue(shows("#change_vip_month_layout02") && shows("VIP weekly($0.99)"));
        // Choosing the weekly plan and confirming updates both the shown plan label and the
        // vipType on the logged-in user's info.
        d.tap("change_vip_weekly_layout").tap("change_vip_confirm");
        assertTrue(shows("#vip_type \"Weekly VIP\""));
        assertEquals(19, BootApp.CUR_LOGIN_USERINFO.vipType);
    }

    @Test
    public void paidUserUnsubscribes() {
        openClub(true);
        // Unsubscribing requires the account password; on success the app returns to the club
        // screen and isVip becomes "3".
        d.launch(new Intent(d.app(), VipUnsubscribeActivity.class)).type("unsubscribe_password_old", "secret123").tap("unsubscribe_confirm");
        assertTrue(shows("TOAST Unsubscribed"));
        assertTrue(d.current() instanceof VipMainActivity2);
        assertEquals("3", BootApp.CUR_LOGIN_USERINFO.isVip);
    }

    @Test
    public void wrongUnsubscribePasswordIsRefused() {
        openClub(true);
        d.launch(new Intent(d.app(), VipUnsubscribeActivity.class)).type("unsubscribe_password_old", "wrong123").tap("unsubscribe_confirm");
        assertTrue(shows("TOAST Sorry, unsubscribing failed"));
        // A wrong password leaves membership unchanged: isVip stays "1".
        assertEquals("1", BootApp.CUR_LOGIN_USERINFO.isVip);
    }

    @Test
    public void screensNothingStartsWorkWithTheExtrasTheyRead() {
        openClub(false);
        d.launch(new Intent(d.app(), VipMainActivity3.class));
        assertTrue(shows("Rune Quest")); // the discount tab, 100132
        d.tap("Gift packs");
        assertTrue(shows("Castle defender kit"));
        d.launch(new Intent(d.app(), VipMainActivity.class));
        assertTrue(shows("#vip_name_1 \"VIP picks\"") && shows("Chess Club") && shows("In-app offers"));
        d.tap("vip_more_3");
        assertTrue(d.current() instanceof VipGiftsBoxActivity);
        assertTrue(shows("Block Drop bonus"));
        // The game box shows the games of the category id passed in the GameCategory extra.
        d.launch(new Intent(d.app(), VipGameBoxActivity.class).putExtra("GameCategory", new Category("100131", "VIP free")));
        assertTrue(shows("Castle Guard") && shows("Rune Quest"));
        GiftInfo gift = new GiftInfo();
        gift.giftID = "GF01";
        // Only giftID is set, yet the screen shows the gift's game and usage text, so the detail
        // screen loads the rest from the backend.
        d.launch(new Intent(d.app(), GiftDetailActivity.class).putExtra("GiftInfo", gift));
        assertTrue(shows("#item_name \"Star Miner\"") && shows("Redeem in the game shop under Gifts."));
    }

    @Test
    public void clubPageWhoseRequestsAllFailOffersTheReload() throws Exception {
        // With the backend stopped every request fails, so the page must show its reload view;
        // isShown also requires every parent to be visible.
        StubBackend.stop();
        d.launch(new Intent(d.app(), VipMainActivity.class));
        assertTrue(d.until(() -> d.find("loading_fail") != null && d.find("loading_fail").isShown(), 15000));
        StubBackend.start();
        // After restarting the backend, tapping the reload view must fetch and show the club
        // content.
        d.tap("loading_fail");
        assertTrue(shows("#vip_name_1 \"VIP picks\"") && shows("Chess Club"));
    }

    @Test
    public void buyingOneItemGetsTheUnpaidAnswer() {
        openClub(false);
        ContentInfo game = new ContentInfo();
        game.contentCode = "G1012";
        game.contentName = "Rune Quest";
        // The product screen needs only the game's code and name in its ContentInfo extra.
        d.launch(new Intent(d.app(), SubProductActivity.class).putExtra("ContentInfo", game));
        assertTrue(shows("#join_club_btn"));
        // As with the plan purchase, a correct SMS code still ends in the unpaid toast.
        d.tap("getcode_btn").type("code_edit", d.smsCode(server, "8613800000001")).tap("buy_btn");
        assertTrue(shows("TOAST Payment not completed"));
    }
}
