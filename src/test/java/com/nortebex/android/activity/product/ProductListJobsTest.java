/*
 * Checks that the category, brand and discount product lists load more pages as they scroll and
 * stop requesting once the last page is in. The server page size is cut to 2, so each list's 3 or
 * 4 products span exactly two pages. The after hook restores the default size so that other tests
 * see full pages. Each test compares the number of page-3 requests before and after, and any
 * request past the last page changes that count.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.model.Brand;
import com.nortebex.android.model.Category;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static com.nortebex.android.activity.BrowseTestSupport.requests;
import static com.nortebex.android.activity.BrowseTestSupport.sort;
import static com.nortebex.android.activity.BrowseTestSupport.titles;
import static com.nortebex.android.activity.BrowseTestSupport.waitForCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Category, brand and discount products page as the list is scrolled, and stop at the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListJobsTest {

    @After
    public void restorePageSize() {
        // This restores the server's default page size even when a test fails, because the server
        // outlives a single test.
        ShopTestSupport.server().setPageSize(com.nortebex.stub.shop.ShopServer.PAGE_SIZE);
    }

    @Test
    public void listsPageOnScrollUpToTheLastPage() {
        ShopTestSupport.server().setPageSize(2);
        Category women = ShopTestSupport.value(APIBuilder.create().categoryList()).getList().get(0).getCategories().get(0);
        Brand kiyo = ShopTestSupport.value(APIBuilder.create().recommendBrands()).get(0);
        // 3 products of women's clothing, 4 of Kiyo, 3 on discount: two pages each
        Object[][] screens = {{CategoryProductsActivity.class, "extra_category", women, 3},
                {BrandProductsActivity.class, "extra_brand", kiyo, 4}, {DiscountProductsActivity.class, "-", null, 3}};
        // With a page size of 2, both 3 and 4 products fit in pages 1 and 2. A page-3 request
        // would mean paging ran past the end.
        int before = requests("page=3");
        for (Object[] s : screens) {
            Class<? extends Activity> type = (Class<? extends Activity>) s[0];
            // The discount row has no item to pass, so it puts a null value under the key "-".
            // This lets one putExtra call serve all three rows.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra((String) s[1], (Parcelable) s[2]);
            final RecyclerView list = (RecyclerView) Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.recycler_view);
            ShopTestSupport.idleUntil(() -> list.getAdapter() != null);
            scrollToTheEnd(list);
            waitForCount(list, (Integer) s[3]);
            // The number of distinct titles equals the expected count, so no page was appended
            // twice.
            assertEquals(s[3], new HashSet<>(titles(list)).size());
        }
        assertEquals(before, requests("page=3"));
    }

    /**
     * Three rounds cover both pages with one to spare. Idling 600 ms, past the 500 ms minimum,
     * lets the previous load settle before the next scroll.
     */
    private static void scrollToTheEnd(RecyclerView list) {
        for (int scroll = 0; scroll < 3; scroll++) {
            // the progress shows at least 500 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            list.scrollBy(0, 5000);
        }
    }

    @Test
    public void recreatedBrandListKeepsOneListWhoseNewSortPagesAgainAfterTheLastPage() {
        ShopTestSupport.server().setPageSize(2);
        Brand kiyo = ShopTestSupport.value(APIBuilder.create().recommendBrands()).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandProductsActivity.class).putExtra("extra_brand", kiyo);
        ActivityController<BrandProductsActivity> screen = Robolectric.buildActivity(BrandProductsActivity.class, intent).setup();
        // After recreation, the fragment container must still hold a single list rather than a
        // second one stacked on the first.
        screen.recreate();
        BrandProductsActivity brand = screen.get();
        assertEquals(1, ((ViewGroup) brand.findViewById(R.id.fragment_container)).getChildCount());
        final RecyclerView list = (RecyclerView) brand.findViewById(R.id.recycler_view);
        ShopTestSupport.idleUntil(() -> list.getAdapter() != null);
        scrollToTheEnd(list);
        waitForCount(list, 4);

        // A new sort installs a new adapter, so a different instance marks the sorted reload. Its
        // paging must start again even though the default order had reached the last page.
        final RecyclerView.Adapter byDefault = list.getAdapter();
        sort(brand, R.id.menu_sort_low_price);
        ShopTestSupport.idleUntil(() -> list.getAdapter() != byDefault);
        scrollToTheEnd(list);
        waitForCount(list, 4);
        // Low-price order spans both pages of the brand's four products.
        assertEquals(Arrays.asList("Kiyo 帆布运动鞋", "Kiyo 尼龙双肩包", "Kiyo 轻跑运动鞋", "Kiyo 机能夹克"), titles(list));
    }
}
