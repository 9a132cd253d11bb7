/*
 * Opens category, column and catalog screens through AppDriver and checks list sizes, paging, and
 * which activity each link leads to, with StubBackend started before each test. home() launches
 * MainActivity2 with column objects in its intent. The helpers then reach other screens through
 * its openColumnObject, openCatalog and banner click listener, the same way cells and slides in
 * the app do. Lists load in the background, so every check polls with d.until. Row counts of 10
 * and then 12 show a first page followed by a shorter second one.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.BrowserActivity;
import com.pellenia.activity.CollectionActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.GameBoxActivity;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.MustHaveActivity;
import com.pellenia.activity.WebViewActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Catalog;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.ContentInfo;
import com.seldenia.layou.BootApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Category and column screens: game boxes, must-have, collection, column links, second-level tabs, top list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // A new driver for each test, built after the server is up.
        d = new AppDriver();
    }

    /** The home screen as StartActivity opens it: its four columns, or the given ones. */
    private BaseColumnActivity home(ColumnObject... columns) {
        // With no arguments the columns come from the column_names string array through BootApp;
        // passing columns replaces them entirely.
        ArrayList<ColumnObject> cols = columns.length > 0 ? new ArrayList<>(Arrays.asList(columns))
                : BootApp.getInstance().getColumnObject(d.app().getResources().getStringArray(R.array.column_names));
        d.launch(new Intent(d.app(), MainActivity2.class).putExtra("columns", cols));
        return (BaseColumnActivity) d.current();
    }

    /** A cell of the featured grid, as the banner answer of the stand-in makes it (category 3001). */
    private void openCell(String adLinkType, String adLinkValue, String brief) {
        ContentInfo c = new ContentInfo();
        c.adLinkType = adLinkType;
        c.adLinkValue = adLinkValue;
        c.briefDesc = brief;
        // The cell is a ColumnObject wrapping a ContentInfo whose adLinkType and adLinkValue
        // choose the target screen; the 300 ms idle lets that screen start.
        home().openColumnObject(new ColumnObject(brief, brief, 30013, c, "", 0, true));
        d.idle(300);
    }

    /** A row of the Category tab: the GameBoxActivity intent Fragment_DisplayStyle40 builds. */
    private void openCategory(String id, String name) {
        // IsGameBox false together with a Category extra makes GameBoxActivity list that category
        // rather than a box.
        d.launch(new Intent(d.app(), GameBoxActivity.class).putExtra("IsGameBox", false)
                .putExtra("GameCategory", new Category(id, name)));
    }

    @Test
    public void categoryListsItsGamesAndLoadsTheNextPageAtTheEnd() {
        // Category 1001517 shows a first page of 10 rows. Scrolling to the end loads 2 more for
        // 12, and the last of them, Rune Quest, opens its ContentActivity.
        openCategory("1001517", "All games");
        assertTrue(d.until(() -> d.rows("game_box_list") == 10, 8000));
        assertTrue(d.screen().contains("\"All games\""));
        assertTrue(d.find("Chess Club") != null);
        d.scrollToEnd("game_box_list");
        assertTrue(d.until(() -> d.rows("game_box_list") == 12, 8000));
        d.scrollToEnd("game_box_list").tap("Rune Quest");
        assertTrue(d.until(() -> d.current() instanceof ContentActivity, 3000));
    }

    @Test
    public void lastPageLoadsNoFurther() {
        // Box 1001123 holds only 4 games, so reaching the end starts no new load: the rows stay at
        // 4 and no footer view is left on the list.
        openCell("3", "1001123", "Online games");
        assertTrue(d.current() instanceof GameBoxActivity);
        assertTrue(d.until(() -> d.rows("game_box_list") == 4, 8000));
        d.scrollToEnd("game_box_list");
        d.idle(1000);
        assertEquals(4, d.rows("game_box_list"));
        assertEquals(0, ((ListView) d.find("game_box_list")).getFooterViewsCount());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() {
        // After the second page brings the list to 12 rows, pulling replaces it with the first
        // page alone, back to 10.
        openCategory("1001517", "All games");
        assertTrue(d.until(() -> d.rows("game_box_list") == 10, 8000));
        d.scrollToEnd("game_box_list");
        assertTrue(d.until(() -> d.rows("game_box_list") == 12, 8000));
        d.idle(500).pull("game_box_list");
        assertTrue(d.until(() -> d.rows("game_box_list") == 10, 8000));
    }

    @Test
    public void emptyCategoryShowsNoData() {
        // Link type 6 with value 100111 yields an empty list, so the No data view appears and no
        // rows are shown.
        openCell("6", "100111", "VIP club");
        assertTrue(d.until(() -> d.find("No data") != null, 8000));
        assertEquals(0, d.rows("game_box_list"));
    }

    @Test
    public void mustHaveCellShowsItsGroups() {
        // The 6 rows include group title rows; a refresh and a scroll to the end both leave
        // exactly 6.
        openCell("3", "1001125", "Must-have");
        assertTrue(d.current() instanceof MustHaveActivity);
        assertTrue(d.until(() -> d.rows("game_box_list") == 6, 8000));
        assertTrue(d.find("item_title_name") != null && d.find("Classics") != null && d.find("Chess Club") != null);
        d.pull("game_box_list").scrollToEnd("game_box_list"); // the groups come again whole, and no page is added to them
        assertEquals(6, d.rows("game_box_list"));
    }

    @Test
    public void collectionCellListsBoxesThatOpenWithTheirIntro() {
        // Link type 5 opens CollectionActivity; tapping a box opens GameBoxActivity with its intro
        // text and 3 games.
        openCell("5", "100142", "Collections");
        assertTrue(d.current() instanceof CollectionActivity);
        assertTrue(d.until(() -> d.find("Brain teasers") != null, 8000));
        d.tap("Weekend picks");
        assertTrue(d.current() instanceof GameBoxActivity);
        assertTrue(d.until(() -> d.find("Longer games for a free weekend.") != null, 8000));
        assertTrue(d.find("game_box_intro_title") != null);
        assertEquals(3, d.rows("game_box_list"));
    }

    @Test
    public void vipCellOpensTheClubSubscriptionForANonMember() {
        // No user is logged in, so the token in the subscription URL is empty and the loaded URL
        // ends in token=.
        openCell("3", "1001310", "VIP club");
        assertTrue(d.current() instanceof BaseWebViewActivity);
        assertEquals(Constant.HW_HOST_URL + "/tpf/i/subVipPage.action?token=", shadowOf((WebView) d.find("web_view")).getLastLoadedUrl());
    }

    @Test
    public void gameColumnOpensTheGamePage() {
        // A banner slide carries its ContentInfo as the view tag; adLinkType 4 with a contentCode
        // opens the game page titled with contentName.
        ContentInfo c = new ContentInfo();
        c.contentCode = "G1005";
        c.contentName = "Castle Guard";
        c.adLinkType = "4";
        View slide = new View(d.app());
        slide.setTag(c);
        home().bannerContentOnClickListener.onClick(slide);
        assertTrue(d.until(() -> d.current() instanceof ContentActivity && d.find("content_version") != null, 5000));
        assertEquals("Castle Guard", d.text("list_title"));
    }

    @Test
    public void webColumnOpensTheStandInPage() {
        // adLinkType 2 loads adLinkValue in WebViewActivity titled with contentName. After going
        // back, a Catalog of resourceType 1 loads data.url in BrowserActivity titled with
        // nodename.
        ContentInfo c = new ContentInfo();
        c.contentName = "Spring promotion";
        c.adLinkType = "2";
        c.adLinkValue = Constant.HW_HOST_URL + "/tpf/i/lottery.action";
        View slide = new View(d.app());
        slide.setTag(c);
        home().bannerContentOnClickListener.onClick(slide);
        assertTrue(d.until(() -> d.current() instanceof WebViewActivity, 3000));
        assertTrue(d.screen().contains("Spring promotion"));
        assertEquals(c.adLinkValue, shadowOf((WebView) d.current().findViewById(R.id.web_view)).getLastLoadedUrl());
        d.back();
        Catalog link = new Catalog();
        link.nodename = "Terms";
        link.resourceType = 1;
        link.data = new Catalog.Data();
        link.data.url = Constant.HW_HOST_URL + "/tpf/i/copyright.action";
        ((BaseColumnActivity) d.current()).openCatalog(link);
        assertTrue(d.until(() -> d.current() instanceof BrowserActivity, 3000));
        assertTrue(d.screen().contains("Terms"));
        assertEquals(link.data.url, shadowOf((WebView) d.current().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void catalogStarterOpensItsGameBox() {
        // A catalog of style 30 with a node ID opens that game box with its intro and 3 games.
        Catalog box = new Catalog();
        box.nodeid = "1001422";
        box.nodename = "Brain teasers";
        box.style = 30;
        home().openCatalog(box);
        assertTrue(d.until(() -> d.current() instanceof GameBoxActivity && d.rows("game_box_list") == 3, 8000));
        assertTrue(d.screen(), d.find("game_box_intro_title") != null && d.find("Block Drop") != null);
    }

    @Test
    public void secondLevelTabsPageTheirLists() {
        // Column 10012 has second-level tabs including Newest. Its list pages from 10 rows to 12,
        // and tapping Newest loads that tab's list.
        home(new ColumnObject("10012", "Games", 1, new Category("10012", "Games"), 0));
        assertTrue(d.until(() -> d.find("Newest") != null && d.rows("list") == 10, 8000));
        d.scrollToEnd("list");
        assertTrue(d.until(() -> d.rows("list") == 12, 8000));
        d.tap("Newest");
        assertTrue(d.until(() -> d.find("Rune Quest") != null, 8000));
    }

    @Test
    public void topListShowsTheFirstGamesOfEachChild() {
        // Column 10016 shows 9 rows in all, with child headings such as Most downloaded among the
        // games.
        home(new ColumnObject("10016", "Top", 1, new Category("10016", "Toplist"), 0));
        assertTrue(d.until(() -> d.rows("list") == 9, 8000));
        assertTrue(d.find("Most downloaded") != null && d.find("Chess Club") != null);
    }
}
