/*
 * Drives the search screen through AppDriver against a stub server restarted before each test. The
 * tests cover hot words shown and refreshed, suggestions for a typed prefix, and a result list
 * that loads a second page when scrolled to its end. They also cover the fallbacks for an empty
 * result and an empty keyword. Views are found by id or by shown text, and the names and counts
 * come from the server's seed data.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search: hot words, suggestions while typing, paged results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final AppDriver d = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // start stops any previous server first, so each test sees the server's initial data.
        StubBackend.start();
    }

    /** The search screen as the title bar opens it, once its hot words show. */
    private void open() {
        d.launch(SearchActivity.class);
        // The hot-word view navi_name appearing shows that the screen has finished its first load.
        assertTrue(d.until(() -> d.find("navi_name") != null, 5000));
    }

    private void search(String keyword) {
        d.type("search_keyword", keyword).tap("search__btn");
    }

    @Test
    public void hotWordsFromHomeRefreshAndTapSearches() {
        assertTrue(d.home());
        d.tap("title_main_search_layout");
        // "chess" is in the first hot-word set, and refreshing replaces it with a set that holds
        // "farm".
        assertTrue(d.until(() -> d.current() instanceof SearchActivity && d.find("chess") != null, 5000));
        d.tap("search_refresh");
        assertTrue(d.until(() -> d.find("farm") != null && d.find("chess") == null, 3000));
        d.tap("farm");
        // Tapping a hot word searches for it, which fills the keyword field and removes the hot
        // words.
        assertTrue(d.until(() -> d.screen().contains("\"Bubble Farm\""), 3000));
        assertTrue(d.screen().contains("#search_keyword \"farm\"") && d.find("navi_name") == null);
    }

    @Test
    public void suggestionsForAPrefix() {
        open();
        d.type("search_keyword", "ch");
        assertTrue(d.until(() -> d.find("search_keywords_list") != null, 3000));
        String s = d.screen();
        assertTrue(s, s.contains("\"chess\"") && s.contains("\"Pixel Chef\"") && s.contains("\"Chess Club\"") && !s.contains("\"Star Miner\""));
        d.tap("Pixel Chef");
        assertTrue(d.until(() -> d.find("item_name") != null, 3000));
        // The regex pulls the quoted text of search_result_desc out of the whole screen dump, and
        // picking a suggested game searches for that one game.
        assertEquals("Found 1 results", d.screen().replaceAll("(?s).*#search_result_desc \"([^\"]*)\".*", "$1"));
    }

    @Test
    public void searchPagesAtTheEndAndOpensAGame() {
        open();
        search("a");
        assertTrue(d.until(() -> d.screen().contains("\"Found 12 results\""), 3000));
        ListView list = (ListView) d.find("search_result_list");
        // The extra one is a header row that the adapter counts, and the first page holds ten of
        // the twelve results.
        assertEquals(1 + 10, list.getAdapter().getCount());
        d.scrollToEnd("search_result_list");
        // Once the second page brings all twelve, the loading footer is removed because nothing
        // more remains.
        assertTrue(d.until(() -> list.getAdapter().getCount() == 1 + 12 && list.getFooterViewsCount() == 0, 3000));
        d.scrollToEnd("search_result_list").tap("Rune Quest");
        assertTrue(d.until(() -> d.current() instanceof ContentActivity && d.screen().contains("#list_title \"Rune Quest\""), 5000));
    }

    @Test
    public void noResultShowsHotWordsAgain() {
        open();
        search("zzqx");
        assertTrue(d.until(() -> d.find("navi_name") != null, 3000));
        // An empty result keeps the results layout out of the view tree and brings the hot words
        // back.
        assertTrue(d.find("search_result_layout") == null && d.find("search_result_desc") == null);
    }

    @Test
    public void clearedKeywordIsNotSearched() {
        open();
        d.type("search_keyword", "castle").tap("search_keyword_delete_btn");
        assertEquals("", ((android.widget.EditText) d.find("search_keyword")).getText().toString());
        d.tap("search__btn");
        // The delete button empties the field, so the search button only shows a toast.
        assertEquals("Please enter a keyword", d.toast());
        d.idle(500);
        assertTrue(d.find("navi_name") != null && d.find("search_result_layout") == null);
        // The search screen must stay open rather than fall back to the home activity.
        assertFalse(d.current() instanceof MainActivity2);
    }
}
