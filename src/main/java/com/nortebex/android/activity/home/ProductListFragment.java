/*
 * Shows a two-column grid of products for a search, loading page 1 when the view is created and
 * further pages as the user scrolls. The host activity supplies the search condition, filter and
 * sort through ParamsGetter, captured in onAttach. An optional sub-category from the arguments
 * narrows the search. mTotalPage, taken from the first page's metadata, ends paging once it is
 * passed, and calling loadFirst again restarts from page 1 with the current parameters.
 */
package com.nortebex.android.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.nortebex.android.model.Category;
import com.nortebex.android.model.FilterParams;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.model.SearchCondition;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.EndlessRecyclerOnScrollListener;
import com.nortebex.android.widget.SpacesItemDecoration2;

import rx.Observable;

public class ProductListFragment extends BaseProgressFragment {

    /**
     * Argument key under which newInstance stores the sub-category.
     */
    private static String EXTRA_SUB_CATEGORY = "sub_category";
    private RecyclerView mRecyclerView;
    private ProductListAdapter mAdapter;
    private View mEmptyView;
    private ParamsGetter mParamsGetter;
    /**
     * Starts at the largest int, so paging isn't limited until a first page reports its total.
     */
    private int mTotalPage = Integer.MAX_VALUE;
    private Category mSubCategory;
    private EndlessRecyclerOnScrollListener mScrollListener;

    /**
     * A null category is accepted and means no sub-category filter.
     */
    public static ProductListFragment newInstance(Category category) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SUB_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments there is no sub-category, so the search isn't narrowed.
     */
    public static ProductListFragment newInstance() {
        return new ProductListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
            // A host that doesn't implement ParamsGetter leaves this null, and then loadFirst and
            // loadMore send nothing.
            if (activity instanceof ParamsGetter) {
                mParamsGetter = (ParamsGetter) activity;
            }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // getParcelable gives null when the key is absent, which behaves as no sub-category.
            mSubCategory = args.getParcelable(EXTRA_SUB_CATEGORY);
        }
        View view = inflater.inflate(R.layout.frag_product_list, parent, false);
        mEmptyView = view.findViewById(R.id.empty_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getSafeActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // Spacing between the grid cells is 4dp, converted to pixels for the screen density.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration2(Commons.dip2px(getSafeActivity(), 4)));
        mScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Past the last page the listener removes itself, so no further requests go out
                // until a first load (a new sort or filter) puts it back. For example, with 3 total
                // pages, page 4 removes it.
                if (currentPage > mTotalPage) {
                    mRecyclerView.removeOnScrollListener(this);
                } else {
                    loadMore(currentPage);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFirst();
    }

    /**
     * Fetches page 1 and replaces the grid. Progress stays up for at least 500ms: onStart notes
     * the start time, and onCompleted delays hiding by whatever is left. An error hides progress
     * at once and leaves the current view as it was.
     */
    public void loadFirst() {
        if(mParamsGetter!=null)
        APIHelper.execute(createProductsObservable(1), new APICallback<ProductData>() {
            long startTime;

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }

            @Override
            public void onStart() {
                showProgress();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onCompleted() {
                long elapsed = System.currentTimeMillis() - startTime;
                // For example, a 200ms response keeps progress up for 300ms more, while a 700ms
                // one hides it at once.
                if (elapsed > 500) {
                    hiddenProgress();
                } else {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hiddenProgress();
                        }
                    }, 500 - elapsed);
                }
            }

            @Override
            public void onNext(ProductData productData) {
                // An empty or missing list shows the empty view and keeps the old adapter and page
                // total.
                if (productData == null || productData.getProductList() == null
                        || productData.getProductList().size() <= 0) {
                    showEmptyView();
                } else {
                    if (productData.getMeta() != null) {
                        // A missing meta block keeps the previous total, which is
                        // Integer.MAX_VALUE at first.
                        mTotalPage = productData.getMeta().getTotalPages();
                    }
                    mAdapter = new ProductListAdapter(getSafeActivity(), productData.getProductList());
                    mRecyclerView.setAdapter(mAdapter);
                    // The new list pages from page 2 again, even where the old one had reached
                    // its last page and removed the listener.
                    mRecyclerView.removeOnScrollListener(mScrollListener);
                    // Removing first also means the listener is never registered twice.
                    mRecyclerView.addOnScrollListener(mScrollListener);
                    showContentView();
                }
            }
        });
    }

    /**
     * Appends a later page to the adapter built by loadFirst, and results are dropped if no first
     * page has filled an adapter yet. Errors are ignored, so a failed page just doesn't appear.
     */
    public void loadMore(int currentPage) {
        if(mParamsGetter!=null)
        APIHelper.execute(createProductsObservable(currentPage), new APICallback<ProductData>() {
            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(ProductData productData) {
                if (productData != null && productData.getProductList() != null && mAdapter != null) {
                    mAdapter.addItems(productData.getProductList());
                }
            }
        });
    }

    /**
     * The grid and the empty view are shown alternately, so exactly one of them is visible.
     */
    private void showContentView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the request for one page from the host's search condition, with the filter params
     * added. The sub-category name is added under Cate2Name unless its id is "-1". It requires
     * mParamsGetter to be set, which both callers check.
     */
    private Observable<ProductData> createProductsObservable(int page) {
        SearchCondition searchCondition = mParamsGetter.getSearchCondition();
        searchCondition.addFilterParams(mParamsGetter.getFilterParams());
        if (mSubCategory != null && !"-1".equals(mSubCategory.getId())) {
            searchCondition.addParams("Cate2Name", new String[]{mSubCategory.getName()});
        }
        return APIBuilder.create().getProducts(
                searchCondition,
                page,
                mParamsGetter.getSortParam());
    }

    /**
     * Implemented by the hosting activity to supply the current search, filter and sort for every
     * page request.
     */
    public interface ParamsGetter {
        SearchCondition getSearchCondition();

        FilterParams getFilterParams();

        String getSortParam();
    }
}
