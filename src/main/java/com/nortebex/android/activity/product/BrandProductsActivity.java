/*
 * Lists one brand's products on the filterable list screen, restricting the search condition to
 * that brand's name. It also adds a search action that opens SearchActivity.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.nortebex.android.R;
import com.nortebex.android.model.Brand;
import com.nortebex.android.model.SearchCondition;

public class BrandProductsActivity extends AbstactFilterProductsActivity {
    private static String EXTRA_BRAND = "extra_brand";
    private Brand mBrand;

    /**
     * The brand must be non-null, because addSpecialParams reads its name.
     */
    public static void start(Activity activity, Brand brand) {
        Intent i = new Intent(activity, BrandProductsActivity.class);
        i.putExtra(EXTRA_BRAND, brand);
        activity.startActivity(i);
    }

    @Override
    protected void getIntentParams() {
        super.getIntentParams();
        // Runs in the base onCreate before the toolbar is set up, so the brand name becomes the
        // centered custom title.
        mBrand = getIntent().getParcelableExtra(EXTRA_BRAND);
        if (mBrand != null) {
            setTitle(mBrand.getName());
        }
    }

    @Override
    protected void addSpecialParams(SearchCondition searchCondition) {
        // Filters by brand name rather than id, with match-all set to "1".
        searchCondition.setBrands(new String[]{mBrand.getName()});
        searchCondition.setMatchAll("1");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ignores the base result and returns true, so the search item is always shown.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_search) {
            SearchActivity.start(this);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
