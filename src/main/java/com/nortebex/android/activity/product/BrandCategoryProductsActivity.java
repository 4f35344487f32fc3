/*
 * Lists the products of one brand within one category, both taken from the intent extras. It
 * replaces the inherited query with a brand-category request that takes only the two ids and the
 * page, so neither the search condition nor the sort is sent.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.content.Intent;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.model.Brand;
import com.nortebex.android.model.Category;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.model.SearchCondition;

import rx.Observable;

public class BrandCategoryProductsActivity extends AbstactProductsActivity {
    private Category mCategory;
    private static String EXTRA_CATEGORY = "extra_category";
    private static String EXTRA_BRAND = "extra_brand";
    private Brand mBrand;

    /**
     * Both extras must be non-null, because getProductsObservable reads the id of each.
     */
    public static void start(Activity activity, Brand brand, Category category) {
        Intent i = new Intent(activity, BrandCategoryProductsActivity.class);
        i.putExtra(EXTRA_CATEGORY, category);
        i.putExtra(EXTRA_BRAND, brand);
        activity.startActivity(i);
    }


    /**
     * Only the category name becomes the title; the brand name is not shown.
     */
    protected void getIntentParams() {
        super.getIntentParams();
        mCategory = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        mBrand = getIntent().getParcelableExtra(EXTRA_BRAND);
        if (mCategory != null) {
            setTitle(mCategory.getName());
        }
    }

    @Override
    protected void addSpecialParams(SearchCondition searchCondition) {

    }

    @Override
    public Observable<ProductData> getProductsObservable(int page) {
        // The page number is passed through unchanged from the base class's paging.
        return APIBuilder.create().brandCategoryProducts(mBrand.getId(), mCategory.getId(), page);
    }

}
