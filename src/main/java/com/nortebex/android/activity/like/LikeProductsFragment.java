/*
 * Shows the user's liked products in a two-column grid and loads further pages as the user
 * scrolls. The first page is fetched once the view exists; that response records the total page
 * count and creates the adapter. Later pages come from the scroll listener, which asks for the
 * next page until it passes that count and then detaches itself. Later pages are appended to the
 * same adapter, so the first request must succeed before any more items can show.
 */
package com.nortebex.android.activity.like;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseProgressFragment;
import com.nortebex.android.activity.product.ProductListAdapter;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.EndlessRecyclerOnScrollListener;
import com.nortebex.android.widget.SpacesItemDecoration;

/**
 * 商品列表
 */
public class LikeProductsFragment extends BaseProgressFragment {
    private View mContentView;
    private RecyclerView mRecyclerView;
    private ProductListAdapter mAdapter;
    /**
     * Total page count from the first response's meta; the scroll listener compares requested page
     * numbers against it.
     */
    private int mTotalPage;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static LikeProductsFragment newInstance() {
        Bundle args = new Bundle();
        LikeProductsFragment fragment = new LikeProductsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.recycleview, parent, false);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getSafeActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(Commons.dip2px(getSafeActivity(), 1))); // Item 间隔为 1 dp
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // With 3 total pages, pages 2 and 3 are fetched and the request for page 4 removes
                // this listener, so no further paging happens for this view.
                if (currentPage > mTotalPage) {
                    mRecyclerView.removeOnScrollListener(this);
                } else {
                    loadMore(currentPage);
                }
            }
        });
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFirst();
    }

    /**
     * Appends one page to the existing adapter without showing progress or errors; a page that
     * arrives while mAdapter is still null is dropped.
     */
    private void loadMore(int currentPage) {
        APIHelper.execute(APIBuilder.create().likeProductList(currentPage), new APICallback<ProductData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ProductData productData) {
                if (productData != null && productData.getProductList() != null) {
                    if (mAdapter != null) {
                        mAdapter.addItems(productData.getProductList());
                    }
                }
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {

            }
        });
    }

    /**
     * Fetches page 1 behind the progress view, which is hidden both on completion and on API
     * error.
     */
    private void loadFirst() {
        APIHelper.execute(APIBuilder.create().likeProductList(1), new APICallback<ProductData>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(ProductData productData) {
                if (productData != null && productData.getProductList() != null) {
                    mTotalPage = productData.getMeta().getTotalPages();
                    // A new adapter replaces any earlier one, so the list always starts from page
                    // 1.
                    mAdapter = new ProductListAdapter(getSafeActivity(), productData.getProductList());
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }
        });
    }
}
