/*
 * Shows products in a two-column grid that loads page 1 through loadFirst and appends later pages
 * through loadMore as the user scrolls. The total page count from the first response limits
 * paging: once the requested page is past it, the scroll listener removes itself until the next
 * first load adds it back. Each page comes from getProductsObservable, which subclasses may
 * replace; the default builds a SearchCondition with the current sort and the subclass's
 * addSpecialParams. When isSortEnabled returns true, a sort menu item opens a popup that changes
 * the sort and reloads from page 1.
 */
package com.nortebex.android.activity.product;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.model.SearchCondition;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.EndlessRecyclerOnScrollListener;
import com.nortebex.android.widget.SpacesItemDecoration;

import rx.Observable;

public abstract class AbstactProductsActivity extends BaseTitleActivity {
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    /**
     * Starts at Integer.MAX_VALUE, so paging is unbounded until a first-page response carries meta
     * with the real count.
     */
    private int mTotalPage = Integer.MAX_VALUE;
    private ProductListAdapter mAdapter;
    private String mSortParam = "default";
    private EndlessRecyclerOnScrollListener mScrollListener;

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent,
                                       Bundle savedInstanceState) {
        View contentView = layoutInflater.inflate(R.layout.activity_product_list, parent, false);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        mEmptyView = contentView.findViewById(R.id.empty_view);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // 4 dp of spacing between items, converted to pixels for the current screen.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(Commons.dip2px(getBaseContext(), 4)));
        mScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Once past the last page, the listener removes itself until a first load (a new
                // sort) puts it back. For example, with 3 total pages, pages 2 and 3 are fetched
                // and the request for page 4 stops paging.
                if (currentPage > mTotalPage) {
                    mRecyclerView.removeOnScrollListener(this);
                } else {
                    AbstactProductsActivity.this.loadMore(currentPage);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
        return contentView;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        loadFirst();
    }

    protected void getIntentParams() {
    }

    /**
     * The start, completion and error callbacks do nothing. A page that arrives while no adapter
     * exists, because no first load has succeeded yet, is dropped.
     */
    private void loadMore(int currentPage) {
        APIHelper.execute(getProductsObservable(currentPage), new APICallback<ProductData>() {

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

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {

            }
        });
    }

    /**
     * The sort goes both inside the condition and as its own argument.
     */
    public Observable<ProductData> getProductsObservable(int page) {
        SearchCondition searchCondition = getSearchCondition();
        return APIBuilder.create().getProducts(searchCondition, page, mSortParam);
    }

    protected SearchCondition getSearchCondition() {
        SearchCondition searchCondition = new SearchCondition();
        searchCondition.setSort(mSortParam);
        addSpecialParams(searchCondition);
        return searchCondition;
    }

    protected abstract void addSpecialParams(SearchCondition searchCondition);

    /**
     * Replaces the adapter on each success, so a new sort shows a fresh list instead of adding to
     * the old one.
     */
    public void loadFirst() {
        APIHelper.execute(getProductsObservable(1), new APICallback<ProductData>() {

            private long startTime;

            @Override
            public void onStart() {
                showProgress();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onCompleted() {
                // Keeps the progress view up for at least 500 ms. For example, a response that
                // completes after 200 ms hides it 300 ms later, and one that takes 700 ms hides it
                // at once.
                long during = System.currentTimeMillis() - startTime;
                if (during > 500) {
                    hiddenProgress();
                } else {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hiddenProgress();
                        }
                    }, 500 - during);
                }
            }

            @Override
            public void onNext(ProductData productData) {
                // A null or empty first page shows the empty view. mTotalPage keeps its old value
                // when meta is missing.
                if (productData != null && productData.getProductList() != null && productData.getProductList().size() > 0) {
                    if (productData.getMeta() != null) {
                        mTotalPage = productData.getMeta().getTotalPages();
                    }
                    mAdapter = new ProductListAdapter(AbstactProductsActivity.this, productData.getProductList());
                    mRecyclerView.setAdapter(mAdapter);
                    // The new list pages from page 2 again, even where the old one had reached
                    // its last page and removed the listener.
                    mRecyclerView.removeOnScrollListener(mScrollListener);
                    mRecyclerView.addOnScrollListener(mScrollListener);
                    showContentView();
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                // On error only the progress view is hidden; the list or empty view stays as it
                // was.
                hiddenProgress();
            }
        });
    }


    private void showContentView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;
        // The sort icon replaces the inherited menu only when a subclass turns sorting on.
        if (isSortEnabled()) {
            getMenuInflater().inflate(R.menu.menu_sort, menu);
        } else {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    /**
     * Off by default; subclasses return true to show the sort menu item.
     */
    protected boolean isSortEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (R.id.menu_sort == item.getItemId()) {
            showSortListMenu();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void showSortListMenu() {
        // Anchors the popup on the toolbar's view for the sort item.
        View menuItemView = findViewById(R.id.menu_sort);
        final PopupMenu popupMenu = new PopupMenu(this, menuItemView);
        popupMenu.inflate(R.menu.menu_sort_list);
        popupMenu.show();
        // Setting the listener after show() still works, because clicks only arrive after the
        // popup is on screen.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An id not listed keeps the previous sort, but the list is still reloaded from
                // page 1.
                switch (item.getItemId()) {
                    case R.id.menu_sort_normal:
                        mSortParam = "default";
                        break;
                    case R.id.menu_sort_hot:
                        mSortParam = "hot";
                        break;
                    case R.id.menu_sort_high_price:
                        mSortParam = "price_desc";
                        break;
                    case R.id.menu_sort_low_price:
                        mSortParam = "price";
                        break;
                }
                loadFirst();
                return true;
            }
        });

    }
}
