/*
 * Drives the category flow under Robolectric: it builds HomeActivity, switches its pager to the
 * second page and clicks a category in the grouped list. It then builds CategoryInfoActivity from
 * the intent Home started and checks its tabs and its first tab's list after a price sort and
 * after a colour filter. Last, it checks the sub-category tab's list. Lists fill asynchronously,
 * so every step waits through the BrowseTestSupport helpers instead of asserting at once.
 */
package com.nortebex.android.activity.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.nortebex.android.activity.BrowseTestSupport.filter;
import static com.nortebex.android.activity.BrowseTestSupport.next;
import static com.nortebex.android.activity.BrowseTestSupport.sort;
import static com.nortebex.android.activity.BrowseTestSupport.titles;
import static com.nortebex.android.activity.BrowseTestSupport.waitForCount;
import static org.junit.Assert.assertEquals;

/**
 * The category tab and a category's screen: a tab per sub-category, sort and filter.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    @Before
    public void signOut() {
        // The returned server is unused; the call only has to happen before the store is cleared
        // and any activity is built.
        ShopTestSupport.server();
        // Clears any stored user, so a user signed in by another test cannot change what Home
        // shows.
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void categoryTabLeadsToTabsPerSubCategorySortedAndFiltered() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Page index 1 is the category tab; getItem(1) below must use the same index to reach that
        // page's fragment.
        pager.setCurrentItem(1);
        View tab = ((HomeActivity.PagerAdapter) pager.getAdapter()).getItem(1).getView();
        RecyclerView groups = (RecyclerView) tab.findViewById(R.id.recycler_view);
        // Blocks until the adapter holds six rows; asserting earlier would see a list that has not
        // loaded yet.
        waitForCount(groups, 6);
        // group names, each followed by its categories
        assertEquals(Arrays.asList("女士", "女装", "女鞋"), titles(groups).subList(0, 3));
        // Row 1 is the first category under the first group; clicking it makes Home start the
        // screen that next() reads back.
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Building from the very intent Home started hands the new screen the extras the click put
        // in.
        CategoryInfoActivity info = Robolectric.buildActivity(CategoryInfoActivity.class,
                next(home, CategoryInfoActivity.class)).setup().get();
        TabLayout tabs = (TabLayout) info.findViewById(R.id.tabs);
        // Three tabs: the leading category-wide tab, then one per sub-category; only the first two
        // titles are checked.
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("连衣裙", tabs.getTabAt(1).getText().toString());
        RecyclerView all = (RecyclerView) ((ViewPager) info.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.recycler_view);
        waitForCount(all, 3);

        // The count stays at three after sorting, so the wait below is keyed to the new first
        // title rather than to a row count.
        sort(info, R.id.menu_sort_low_price);
        ShopTestSupport.idleUntil(() -> titles(all).get(0).equals("Nordvik 针织连衣裙"));
        assertEquals(Arrays.asList("Nordvik 针织连衣裙", "Nordvik 羊毛大衣", "Maison Lune 真丝连衣裙"), titles(all));

        // Only the third argument is given; the list drops from three rows to two, keeps the
        // low-price order, and the filter badge reads 1.
        filter(info, null, null, "黑色");
        ShopTestSupport.idleUntil(() -> titles(all).size() == 2);
        assertEquals(Arrays.asList("Nordvik 针织连衣裙", "Nordvik 羊毛大衣"), titles(all));
        assertEquals("1", ((TextView) info.findViewById(R.id.filter_count_text)).getText().toString());

        // the sub-category's tab (the pager's next page) shows its own products, filtered and sorted too
        RecyclerView dresses = (RecyclerView) ((ViewPager) info.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.recycler_view);
        // The next page is already attached to the pager, so its list loads without switching tabs
        // and holds one of the two filtered products.
        waitForCount(dresses, 1);
        assertEquals(Arrays.asList("Nordvik 针织连衣裙"), titles(dresses));
    }
}
