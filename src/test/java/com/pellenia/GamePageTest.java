/*
 * Exercises the game detail page: its header and detail fields, screenshots and viewer, comment
 * and gift tabs, favourite, share, download, the VIP entry, the push entry by game code, and the
 * developer and my-comments lists. Each test restarts the stub backend and logs out. It then
 * reaches the page through open, which either logs in or goes home and scrolls the home list until
 * the game's row exists. From there it taps tabs and buttons and checks the view texts, the
 * toasts, the outgoing intents or the activity that follows. The expected values all come from the
 * stub backend's catalogue.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.CommentActivity;
import com.pellenia.activity.CommitCommentActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.ContentDevMoreGameActivity;
import com.pellenia.activity.ContentImageBowserActivity;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.activity.VipGiftDetailActivity;
import com.pellenia.bean.Catalog;
import com.seldenia.layou.BootApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The game page: opened from a home list row as the app opens it, with its tabs and buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: the comment rows are laid out below the page header
public class GamePageTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own driver.
     */
    private final AppDriver d = new AppDriver();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // The login user is held in a static field, so it is cleared here before the next test
        // runs.
        BootApp.Logout();
    }

    /** From the home list (logged in first if asked) to the game's page, its detail loaded. */
    private void open(String game, boolean login) {
        if (login) {
            assertTrue(d.login("13800000001", "secret123"));
            // Logging in leaves the user on another tab, so Featured is tapped to bring the home
            // list back.
            d.tap("Featured");
        } else {
            assertTrue(d.home());
        }
        ListView home = (ListView) d.find("list");
        // Stops as soon as the row is found or every position has been selected, one setSelection
        // per step, with 100 ms idle so the row can be laid out.
        for (int i = 0; d.find(game) == null && i < home.getCount(); i++) {
            home.setSelection(i); // scrolled down the home list to the game's row
            d.idle(100);
        }
        d.tap(game);
        // The screen dump is passed as the failure message, and the page counts as loaded only
        // once content_version exists.
        assertTrue(d.screen(), d.until(() -> d.current() instanceof ContentActivity && d.find("content_version") != null, 5000));
    }

    private boolean favourite() {
        // The button shows connent_collect_cancel while the game is a favourite, so the drawable's
        // resource id gives the state.
        return shadowOf(((ImageButton) d.find("bottom_collect")).getDrawable()).getCreatedFromResId() == R.drawable.connent_collect_cancel;
    }

    @Test
    public void detailShowsHeaderDescriptionScreenshotsGiftBagsAndSimilarGamesThatOpen() {
        open("Block Drop", false);
        assertEquals("Block Drop", d.text("list_title"));
        assertEquals("4310 downloads", d.text("list_down_count"));
        assertEquals("Stack falling blocks and clear the lines.", d.text("desc_tv"));
        assertEquals("2.0", d.text("content_version"));
        assertEquals("Tiny Owl", d.text("content_developer"));
        // The strip must hold exactly six children.
        assertEquals(6, ((ViewGroup) d.find("scroll_container")).getChildCount());
        assertTrue(d.until(() -> d.find("Block Drop bonus") != null, 3000));
        assertTrue(d.until(() -> d.find("recommand_grid") != null, 3000));
        // The name is read from the first grid cell and then tapped by its text, so the check does
        // not depend on which game the server ranks first.
        String similar = ((TextView) ((ViewGroup) d.find("recommand_grid")).getChildAt(0).findViewById(R.id.item_name)).getText().toString();
        d.tap(similar);
        // The similar game loads into a ContentActivity, which is judged loaded once its title
        // shows the tapped name.
        assertTrue(d.until(() -> d.find("content_version") != null && similar.equals(d.text("list_title")), 5000));
    }

    @Test
    public void screenshotOpensTheViewerAtThatPictureAndATapClosesIt() {
        open("Block Drop", false);
        // Tapping child 2 must open the viewer on page 1, so child and page indexes differ by one.
        d.tap(((ViewGroup) d.find("scroll_container")).getChildAt(2));
        assertTrue(d.until(() -> d.current() instanceof ContentImageBowserActivity, 3000));
        assertEquals(1, ((android.support.v4.view.ViewPager) d.find("main_flipper")).getCurrentItem());
        d.tap("cover_image");
        assertTrue(d.until(() -> d.current() instanceof ContentActivity, 3000));
    }

    @Test
    public void commentTabListsTheCommentsAndPagesAtTheEnd() {
        open("Chess Club", false);
        d.tap("Comments");
        assertTrue(d.screen(), d.until(() -> d.find("Good opponent, game 11.") != null, 5000));
        // The count label holds two spaces before the number.
        assertEquals("Comments  11", d.text("comment_count"));
        // Only 10 of the 11 comments show at first; scrolling to the end must load the eleventh.
        assertEquals(10, d.rows("list"));
        d.scrollToEnd("list");
        assertTrue(d.until(() -> d.rows("list") == 11, 5000));
    }

    @Test
    public void installedGameTakesACommentThatThenShowsInTheList() throws Exception {
        // The game is installed (version 20) because commenting is only offered for installed
        // games, as commentOnAGameNotInstalledIsRefusedWithAToast shows.
        d.install("org.stubgames.chessclub", "Chess Club", 20);
        open("Chess Club", true);
        d.tap("Comments").tap("comment_btn");
        assertTrue(d.until(() -> d.current() instanceof CommitCommentActivity, 3000));
        d.type("comment_content", "Deep and shiny");
        d.tap(d.app().getString(R.string.text_comment));
        assertTrue(d.until(() -> d.current() instanceof ContentActivity && d.find("Deep and shiny") != null, 5000));
        // Posting raises the count from 11 to 12.
        assertEquals("Comments  12", d.text("comment_count"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        d.install("org.stubgames.chessclub", "Chess Club", 20);
        open("Chess Club", true);
        d.tap("Comments").tap("comment_btn");
        // Whitespace only must be refused exactly as an empty comment is, with the screen left
        // open.
        d.type("comment_content", "   ");
        d.tap(d.app().getString(R.string.text_comment));
        d.idle(500);
        assertTrue(d.current() instanceof CommitCommentActivity);
        assertEquals(d.app().getString(R.string.tips_comment_cannot_empty), d.toast());
    }

    @Test
    public void secondCommentIsRefusedAsAlreadyCommented() throws Exception {
        d.install("org.stubgames.blockdrop", "Block Drop", 5);
        open("Block Drop", true);
        d.tap("Comments").tap("comment_btn");
        d.type("comment_content", "Once more");
        d.tap(d.app().getString(R.string.text_comment));
        assertTrue(d.until(() -> d.current() instanceof ContentActivity, 5000));
        // The server refuses this user's second comment, and the app returns to the game page
        // before showing the toast.
        assertEquals(d.app().getString(R.string.text_comment_already_fail), d.toast());
    }

    @Test
    public void commentButtonSendsALoggedOutUserToLogin() {
        open("Chess Club", false);
        d.tap("Comments").tap("comment_btn");
        assertTrue(d.until(() -> d.current() instanceof PwdLoginActivity, 3000));
    }

    @Test
    public void commentOnAGameNotInstalledIsRefusedWithAToast() {
        open("Chess Club", true);
        d.tap("Comments").tap("comment_btn");
        // The refusal must happen at once, with no wait and no screen change.
        assertTrue(d.current() instanceof ContentActivity);
        assertEquals(d.app().getString(R.string.text_comment_after_install), d.toast());
    }

    @Test
    public void favouriteTogglesOnTheStandInAndBack() {
        open("Chess Club", true);
        assertTrue(!favourite());
        d.tap("bottom_collect");
        assertTrue(d.until(this::favourite, 3000));
        d.back();
        d.tap("Chess Club");
        // Leaving and reopening the page must still show the favourite, so the state is read back,
        // not only kept in the view.
        assertTrue(d.until(() -> d.find("content_version") != null && favourite(), 5000));
        d.tap("bottom_collect");
        assertTrue(d.until(() -> !favourite(), 3000));
    }

    @Test
    public void favouriteWhenLoggedOutOpensTheLoginScreen() {
        open("Chess Club", false);
        d.tap("bottom_collect");
        assertTrue(d.until(() -> d.current() instanceof PwdLoginActivity, 3000));
    }

    @Test
    public void shareSendsAChooserWithTheNameAndTheStoreLink() {
        open("Chess Club", false);
        d.tap("bottom_share");
        Intent chooser = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that inner intent carries the
        // text.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Chess Club") && text.contains(com.pellenia.base.Constant.GAME_STORE_DOWNLOAD_URL));
    }

    @Test
    public void giftTabListsTheGamesGiftsAndARowOpensTheGiftDetail() {
        open("Block Drop", false);
        d.tap("Gifts");
        assertTrue(d.until(() -> d.find("Block Drop bonus") != null, 5000));
        d.tap("Block Drop bonus");
        assertTrue(d.until(() -> d.current() instanceof VipGiftDetailActivity, 3000));
    }

    @Test
    public void claimByANonVipUserOffersJoiningVip() {
        open("Block Drop", true);
        d.tap("Gifts");
        assertTrue(d.until(() -> d.find("item_get") != null, 5000));
        d.tap("item_get");
        // The offer must be on screen right after the tap, without waiting for the network.
        assertNotNull(d.find("Only VIP can get gifts. Come on and join it!"));
    }

    @Test
    public void vipUserClaimsTheGiftsCode() {
        // This setPaid call, made before login, is the only difference from the non-VIP test.
        server.setPaid("U10001", "P01");
        open("Block Drop", true);
        d.tap("Gifts");
        assertTrue(d.until(() -> d.find("item_get") != null, 5000));
        d.tap("item_get");
        // Success shows a dialog containing the code, which starts with GF03-, together with a
        // success toast.
        assertTrue(d.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && d.screen().contains("GF03-"), 5000));
        assertEquals("Get Success.", d.toast());
    }

    @Test
    public void downloadButtonFetchesTheGameAndOffersInstall() {
        open("Chess Club", false);
        d.tap("Download");
        assertTrue(d.until(() -> "Install".equals(d.text("download_default_text")), 15000));
        // Installing is offered through an intent with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", d.outside.get(d.outside.size() - 1).getType());
    }

    @Test
    public void vipBlockOffersJoiningTheClub() {
        open("Chess Club", false);
        d.tap("btn_join_vip");
        assertTrue(d.until(() -> d.current() instanceof BaseWebViewActivity, 3000));
    }

    @Test
    public void pushedGameOpensItsPageFromItsCodeAlone() {
        assertTrue(d.home());
        Catalog pushed = new Catalog();
        pushed.nodeid = "G1005";
        // Only nodeid is set on the Catalog, so the page must fetch the title and developer from
        // the backend by that code alone.
        d.launch(new Intent(d.app(), MainActivity2.class).putExtra("categoryType", 1).putExtra("formService", true).putExtra("catalog", pushed));
        assertTrue(d.until(() -> d.current() instanceof ContentActivity && d.find("content_version") != null, 5000));
        assertEquals("Castle Guard", d.text("list_title"));
        assertEquals("Pebble Works", d.text("content_developer"));
    }

    @Test
    public void moreGamesByTheDeveloperAreListed() {
        // The developer's code and name are passed as extras, and the list must hold both of that
        // developer's games.
        Intent i = new Intent(d.app(), ContentDevMoreGameActivity.class).putExtra("developer", "SP05").putExtra("developerName", "Quiet Fox");
        d.launch(i);
        assertTrue(d.until(() -> d.find("Chess Club") != null && d.find("Bubble Farm") != null, 5000));
    }

    @Test
    public void myCommentsListTheUsersComments() {
        assertTrue(d.login("13800000001", "secret123"));
        // The logged-in user's info is passed as an extra, and the list must show that user's
        // comments with their date and source line.
        d.launch(new Intent(d.app(), CommentActivity.class).putExtra("UserInfo", BootApp.CUR_LOGIN_USERINFO));
        assertTrue(d.until(() -> d.find("Great for short breaks.") != null, 5000));
        assertNotNull(d.find("adapter_comment_date_and_from"));
    }
}
