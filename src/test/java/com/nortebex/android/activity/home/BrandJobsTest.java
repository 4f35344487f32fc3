/*
 * Tests the brand screens: the recommended grid on home's third tab, the alphabetical list of all
 * brands with its letter index and search suggestions, a brand's product list and filter, its
 * story, its page of categories and products, and a product page's brand section. Brands travel
 * between screens as Parcelable extras, read back with brand. Lists fill asynchronously, so each
 * check first waits with waitForCount or idleUntil. Row text is read through titles, which binds
 * fresh view holders.
 */
package com.nortebex.android.activity.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.product.BrandCategoryProductsActivity;
import com.nortebex.android.activity.product.BrandProductsActivity;
import com.nortebex.android.activity.product.ProductActivity;
import com.nortebex.android.model.Brand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.nortebex.android.activity.BrowseTestSupport.filter;
import static com.nortebex.android.activity.BrowseTestSupport.next;
import static com.nortebex.android.activity.BrowseTestSupport.titles;
import static com.nortebex.android.activity.BrowseTestSupport.waitForCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brand tab, all brands with their letter index and suggestions, a brand's products, story
 * and page, and its products in one category.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandJobsTest {

    @Before
    public void signOut() {
        ShopTestSupport.server();
        // Clears any stored user so each test runs signed out.
        UserInfoStore.getInstance().removeUserInfo();
    }

    private static Brand brand(Intent intent) {
        // Screens opened with a brand carry it as a Parcelable under extra_brand;
        // BrandStoryActivity gets only the ID, under brand_id.
        return intent.getParcelableExtra("extra_brand");
    }

    @Test
    public void recommendedGridAndItsFooterLeadToBrands() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        // The grid lives in the fragment of page 2, reached through home's adapter after that page
        // is made current.
        RecyclerView grid = (RecyclerView) ((HomeActivity.PagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recycler_view);
        // the recommended brands (Nordvik, Maison Lune, Kiyo), then the footer
        waitForCount(grid, 4);
        // The first cell opens Kiyo's products; the footer at position 3 opens the full brand
        // list.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Kiyo", brand(next(home, BrandProductsActivity.class)).getName());
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        next(home, AllBrandListActivity.class);
    }

    @Test
    public void allBrandsListByLetterWithIndexAndSuggestions() {
        AllBrandListActivity all = Robolectric.buildActivity(AllBrandListActivity.class).setup().windowFocusChanged(true).get();
        final ListView list = (ListView) all.findViewById(R.id.listview);
        ShopTestSupport.idleUntil(() -> list.getAdapter() != null);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Builds each row with getView to read its text, so rows not laid out are counted too.
            rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString();
        }
        // Rows alternate a letter header and the brands under it; each letter here has one brand,
        // giving 8 rows.
        assertEquals(Arrays.asList("B", "Bellstone", "K", "Kiyo", "M", "Maison Lune", "N", "Nordvik"), Arrays.asList(rows));

        // the index: a letter jumps to its header, a letter without brands to the one before
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        String sections = String.join("", Arrays.asList((String[]) index.getSections()));
        assertEquals("#ABCDEFGHIJKLMNOPQRSTUVWXYZ", sections);
        // With B at 0, Bellstone 1, K 2, Kiyo 3, M 4, Maison Lune 5, N 6, Nordvik 7: K gives 2, L
        // (no brands) falls back to K's 2, Z falls back to N's 6, and # gives 0.
        assertEquals(2, index.getPositionForSection(sections.indexOf('K')));
        assertEquals(2, index.getPositionForSection(sections.indexOf('L')));
        assertEquals(6, index.getPositionForSection(sections.indexOf('Z')));
        assertEquals(0, index.getPositionForSection(sections.indexOf('#')));

        // Row 3 is Kiyo.
        shadowOf(list).performItemClick(3);
        assertEquals("Kiyo", brand(next(all, BrandProductsActivity.class)).getName());

        MenuItem search = ((Toolbar) all.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        // Opens the search action view, then types lun; exactly one suggestion, Maison Lune,
        // matches it.
        all.findViewById(R.id.menu_search).performClick();
        final AutoCompleteTextView text = (AutoCompleteTextView) search.getActionView().findViewById(android.support.v7.appcompat.R.id.search_src_text);
        text.setText("lun");
        ShopTestSupport.idleUntil(() -> text.getAdapter().getCount() == 1);
        // Robolectric's windows report GONE, so the drop-down the filter would open is opened here
        text.showDropDown();
        ShopTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView().getChildCount() == 1);
        // Picks the single suggestion from the popup list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        assertEquals("Maison Lune", brand(next(all, BrandProductsActivity.class)).getName());
    }

    @Test
    public void brandProductsFilterStoryPageAndCategoryProducts() {
        Brand kiyo = null;
        // Looks Kiyo up in the API's full brand list so it can be passed as the extra.
        for (Brand b : ShopTestSupport.value(com.nortebex.android.APIBuilder.create().allBrands())) {
            if (b.getName().equals("Kiyo")) kiyo = b;
        }
        BrandProductsActivity products = Robolectric.buildActivity(BrandProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandProductsActivity.class).putExtra("extra_brand", kiyo)).setup().get();
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.recycler_view);
        // Kiyo has 4 products; filtering by the option 蓝色 leaves 2.
        waitForCount(list, 4);
        filter(products, null, null, "蓝色");
        // The list changes only after the filter result reaches the screen, so the test waits on
        // the titles.
        ShopTestSupport.idleUntil(() -> titles(list).size() == 2);
        assertEquals(Arrays.asList("Kiyo 轻跑运动鞋", "Kiyo 机能夹克"), titles(list));

        BrandStoryActivity story = Robolectric.buildActivity(BrandStoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandStoryActivity.class).putExtra("brand_id", kiyo.getId())).setup().get();
        final TextView desc = (TextView) story.findViewById(R.id.desc_text);
        ShopTestSupport.idleUntil(() -> desc.getText().toString().equals("东京的城市机能品牌，轻量、耐用。"));

        BrandInfoActivity info = Robolectric.buildActivity(BrandInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandInfoActivity.class).putExtra("brand", kiyo)).setup().get();
        RecyclerView page = (RecyclerView) info.findViewById(R.id.recycler_view);
        // its categories (运动鞋, 夹克, 双肩包), then its products
        waitForCount(page, 3 + 4);
        assertEquals("Sneakers", titles(page).get(0));
        // The first row is the Sneakers category; its all_text opens that category's products.
        page.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.all_text).performClick();
        BrandCategoryProductsActivity inCategory = Robolectric.buildActivity(BrandCategoryProductsActivity.class,
                next(info, BrandCategoryProductsActivity.class)).setup().get();
        RecyclerView sneakers = (RecyclerView) inCategory.findViewById(R.id.recycler_view);
        waitForCount(sneakers, 2);
        // 2 of Kiyo's 4 products are in that category.
        assertEquals(Arrays.asList("Kiyo 轻跑运动鞋", "Kiyo 帆布运动鞋"), titles(sneakers));
    }

    /** A product shows its brand's section only when the shop marks the brand as a chosen one. */
    @Test
    public void productOfAChosenBrandLeadsToItsStoryAndProducts() {
        // p1's brand Nordvik shows the section; its story opens with brand_id b1 and its products
        // with Nordvik.
        ProductActivity nordvik = product("p1", "Nordvik 羊毛大衣");
        View section = nordvik.findViewById(R.id.brand_layout);
        assertEquals(View.VISIBLE, section.getVisibility());
        section.findViewById(R.id.brand_story_layout).performClick();
        assertEquals("b1", next(nordvik, BrandStoryActivity.class).getStringExtra("brand_id"));
        section.findViewById(R.id.brand_product_layout).performClick();
        assertEquals("Nordvik", brand(next(nordvik, BrandProductsActivity.class)).getName());

        ProductActivity bellstone = product("p7", "Bellstone 牛津衬衫");
        // p7's brand Bellstone does not, so its section stays GONE.
        assertEquals(View.GONE, bellstone.findViewById(R.id.brand_layout).getVisibility());
    }

    private static ProductActivity product(String id, String title) {
        final ProductActivity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra(ProductActivity.EXTRA_PRODUCT_ID, id)).setup().get();
        // The title is set once the product has loaded; String.valueOf turns a still-null title
        // into text, so the comparison stays false until then.
        ShopTestSupport.idleUntil(() -> title.equals(String.valueOf(product.getTitle())));
        return product;
    }
}
