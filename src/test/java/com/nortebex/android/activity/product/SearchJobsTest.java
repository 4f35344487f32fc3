/*
 * Exercises the search screen and the search results screen. Each search step opens a fresh
 * SearchActivity, as a later launch would, and reads back the history rows it shows, so
 * persistence is judged by what the screen displays. searched confirms that the search screen
 * finished and returns the term handed on to the results screen. The results tests wait for the
 * three Nordvik products, then drive sort and filter through the BrowseTestSupport helpers and
 * read the titles back from the list.
 */
package com.nortebex.android.activity.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nortebex.android.HistoryHelper;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.nortebex.android.activity.BrowseTestSupport.filter;
import static com.nortebex.android.activity.BrowseTestSupport.next;
import static com.nortebex.android.activity.BrowseTestSupport.sort;
import static com.nortebex.android.activity.BrowseTestSupport.titles;
import static com.nortebex.android.activity.BrowseTestSupport.waitForCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search: hot words, history and suggestions, then the results sorted and filtered.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void clearHistory() {
        ShopTestSupport.server();
        // History is cleared before each test, so the first open shows no rows.
        HistoryHelper.clearHistorys(HistoryHelper.KEY_ALL);
    }

    /** A new search screen (as on a later launch) and the history rows it shows. */
    private static SearchActivity open(List<String> history) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) search.findViewById(R.id.history_layout);
        // Rows are appended to the caller's list, never replaced, so callers clear it before
        // reopening.
        for (int i = 0; i < rows.getChildCount(); i++) history.add(((TextView) rows.getChildAt(i)).getText().toString());
        return search;
    }

    private static String searched(SearchActivity search) {
        // Starting a search ends the search screen, and the term reaches the results screen as
        // extra_search.
        assertTrue(search.isFinishing());
        return next(search, SearchProductsActivity.class).getStringExtra("extra_search");
    }

    @Test
    public void hotWordsSuggestionsAndHistoryNewestFirstWithoutRepeats() {
        List<String> history = new ArrayList<>();
        SearchActivity search = open(history);
        assertEquals(0, history.size());
        final ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.keywords_layout);
        // Hot words load from the server. Five are expected, and tapping one searches it at once.
        ShopTestSupport.idleUntil(() -> hotWords.getChildCount() == 5);
        hotWords.getChildAt(0).performClick();
        assertEquals("连衣裙", searched(search));

        // typing asks for suggestions; one tapped is searched
        final SearchActivity typing = open(history);
        View field = ((Toolbar) typing.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView()
                .findViewById(android.support.v7.appcompat.R.id.search_src_text);
        ((TextView) field).setText("lune");
        final ListView suggestions = (ListView) typing.findViewById(R.id.listview);
        ShopTestSupport.idleUntil(() -> typing.findViewById(R.id.autocomplete_layout).getVisibility() == View.VISIBLE);
        // Four suggestions match this input; tapping the first searches its full text.
        assertEquals(4, suggestions.getAdapter().getCount());
        shadowOf(suggestions).performItemClick(0);
        assertEquals("Maison Lune", searched(typing));

        // kept across launches, newest first; searching one again does not repeat it
        history.clear();
        // Newest first: this term was searched after the hot word.
        search = open(history);
        assertEquals(Arrays.asList("Maison Lune", "连衣裙"), history);
        ((ViewGroup) search.findViewById(R.id.history_layout)).getChildAt(1).performClick();
        assertEquals("连衣裙", searched(search));
        history.clear();
        search = open(history);
        assertEquals(Arrays.asList("Maison Lune", "连衣裙"), history);

        // Clearing asks for confirmation. After the positive button and an idle pass the rows are
        // gone, and reopening shows none, so the clear reached storage.
        search.findViewById(R.id.history_clear_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.history_layout)).getChildCount());
        history.clear();
        open(history);
        assertEquals(0, history.size());
    }

    @Test
    public void resultsSortAndFilterByColourAndPrice() {
        SearchProductsActivity results = Robolectric.buildActivity(SearchProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchProductsActivity.class).putExtra("extra_search", "Nordvik")).setup().get();
        final RecyclerView list = (RecyclerView) results.findViewById(R.id.recycler_view);
        // All three search results must be in before sorting, or the reordered titles could not be
        // compared.
        waitForCount(list, 3);
        sort(results, R.id.menu_sort_low_price);
        // The wait ends only when the cheapest product heads the list, so the assertion sees the
        // sorted load.
        ShopTestSupport.idleUntil(() -> titles(list).get(0).equals("Nordvik 针织连衣裙"));
        assertEquals(Arrays.asList("Nordvik 针织连衣裙", "Nordvik 工装夹克", "Nordvik 羊毛大衣"), titles(list));

        // The filter receives no first value, 1500 and a colour, and one product survives. The
        // badge reads 2, one for each value given.
        filter(results, null, "1500", "灰色");
        ShopTestSupport.idleUntil(() -> titles(list).size() == 1);
        assertEquals(Arrays.asList("Nordvik 工装夹克"), titles(list));
        assertEquals("2", ((TextView) results.findViewById(R.id.filter_count_text)).getText().toString());
    }

    @Test
    public void filterResetDropsATypedMaximumPrice() {
        SearchProductsActivity results = Robolectric.buildActivity(SearchProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchProductsActivity.class).putExtra("extra_search", "Nordvik")).setup().get();
        results.findViewById(R.id.filter_text).performClick();
        Intent intent = next(results, ProductFilterActivity.class);
        ProductFilterActivity filter = Robolectric.buildActivity(ProductFilterActivity.class, intent).setup().get();
        final ViewGroup groups = (ViewGroup) filter.findViewById(R.id.filter_group);
        // Reset is tested only after the filter groups have loaded from the server.
        ShopTestSupport.idleUntil(() -> groups.getChildCount() > 0);
        ((TextView) filter.findViewById(R.id.max_price_text)).setText("1500");
        // Reset must drop the typed maximum price as well as any group choices.
        shadowOf(filter).clickMenuItem(R.id.menu_reset);
        filter.findViewById(R.id.submit_btn).performClick();
        // The filter's result is not delivered across separately built activities, so its code and
        // intent are handed to the results screen by hand.
        shadowOf(results).receiveResult(intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // A hidden badge means no filter value survived the reset.
        assertEquals(View.GONE, results.findViewById(R.id.filter_count_text).getVisibility());
    }
}
