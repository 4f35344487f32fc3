/*
 * Shows a two-column grid of discounted products that loads one page at a time. loadFirst requests
 * page 1, takes the total page count from the response meta and builds the adapter. The endless
 * scroll listener then calls loadMore for later pages, whose products are appended to that same
 * adapter. Because loadMore drops its results while mAdapter is still null, later pages appear
 * only after the first request has built the adapter. Once a page above mTotalPage is asked for,
 * the listener removes itself and paging ends.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.Error;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.EndlessRecyclerOnScrollListener;
import com.nortebex.android.widget.SpacesItemDecoration;

/**
 * 优惠专区
 */
public class DiscountProductsActivity extends BaseTitleActivity {
    /**
     * Starts at Integer.MAX_VALUE so paging is not cut off before the first response arrives; it
     * stays there if that response has no meta.
     */
    private int mTotalPage = Integer.MAX_VALUE;
    private RecyclerView mRecyclerView;
    private ProductListAdapter mAdapter;

    public static void start(Activity activity) {
        Intent i = new Intent(activity, DiscountProductsActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.recycleview, parent, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // Spacing between grid cells is 1dp, converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(Commons.dip2px(getBaseContext(), 1)));
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // For example, with mTotalPage 3, a call for page 4 detaches this listener instead
                // of sending a request, so the grid stops asking for pages.
                if (currentPage > mTotalPage) {
                    mRecyclerView.removeOnScrollListener(this);
                } else {
                    loadMore(currentPage);
                }
            }
        });
        return view;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The first load runs here, after onCreateContentView, because loadFirst sets its adapter
        // on mRecyclerView, which is created there.
        loadFirst();
    }

    @Override
    protected void getIntentParams() {

    }

    /**
     * Later pages show no progress indicator and ignore errors, so a failed page leaves the list
     * as it was.
     */
    private void loadMore(int currentPage) {
        APIHelper.execute(APIBuilder.create().discountProducts(currentPage), new APICallback<ProductData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ProductData productData) {
                // The mAdapter check drops a page that returns before page 1 has created the
                // adapter.
                if (productData != null && productData.getProductList() != null && mAdapter != null) {
                    mAdapter.addItems(productData.getProductList());
                }
            }

            @Override
            public void onAPIError(Error error) {

            }
        });
    }
    private void loadFirst() {
        APIHelper.execute(APIBuilder.create().discountProducts(1), new APICallback<ProductData>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onCompleted() {
                // Progress is hidden here and in onAPIError, so the indicator closes whether the
                // request ends normally or fails.
                hiddenProgress();
            }

            @Override
            public void onNext(ProductData productData) {
                if (productData != null && productData.getProductList() != null) {
                    if (productData.getMeta() != null) {
                        mTotalPage = productData.getMeta().getTotalPages();
                    }
                    // A fresh adapter wraps page 1's list, and loadMore later appends to that list
                    // in place.
                    mAdapter = new ProductListAdapter(DiscountProductsActivity.this, productData.getProductList());
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onAPIError(Error error) {
                hiddenProgress();
            }
        });
    }
}
