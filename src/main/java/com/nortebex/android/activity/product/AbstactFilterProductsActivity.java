/*
 * Shows a product list fragment below a bar with a sort label and a filter entry, with a centered
 * custom title in the action bar. Picking a sort from the popup stores it in mSortParam and
 * reloads the list. The filter entry opens ProductFilterActivity for a result; the returned
 * FilterParams are stored, the badge count is updated and the list is reloaded. The fragment reads
 * the current query back through getSearchCondition and getFilterParams, and subclasses add their
 * own fields in addSpecialParams. showProgress and hiddenProgress record their state in a flag, so
 * a call made before the views exist still takes effect at the end of onCreate.
 */
package com.nortebex.android.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.home.ProductListFragment;
import com.nortebex.android.model.FilterParams;
import com.nortebex.android.model.SearchCondition;

public abstract class AbstactFilterProductsActivity extends BaseActivity implements ProductListFragment.ParamsGetter {
    /**
     * Request code that onActivityResult checks before reading filter results.
     */
    private static final int CODE_PRODUCT_FILTER = 1;
    private ProductListFragment mProductListFragment;
    /**
     * Holds one of "default", "hot", "price_desc" or "price", the values the sort popup writes.
     */
    private String mSortParam = "default";
    /**
     * Stays null until the filter screen returns; updateFilterUI treats null as a count of zero.
     */
    private FilterParams mFilterParams;
    private TextView mFilterText;
    private TextView mFilterCountText;
    private TextView mSortText;
    private View mProgressView;
    private ViewGroup mContentView;
    /**
     * Read at the end of onCreate, so a showProgress or hiddenProgress call made before the views
     * were found still decides which view is visible.
     */
    private boolean mProgressVisible = false;
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_product_list);
        // Runs before setupActionToolbar, while mTitleTextView is still null, so a title a
        // subclass sets here only changes the activity title; setupActionToolbar then copies it
        // into the custom view through getTitle().
        getIntentParams();
        getActionBarToolbar();
        setupActionToolbar();
        mContentView = (ViewGroup) findViewById(R.id.content_layout);
        mProgressView = findViewById(R.id.progress_view);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The default onCreateContentView also creates or finds the list fragment; without it
        // loadFirst does nothing.
        mContentView.addView(onCreateContentView(inflater, mContentView, savedInstanceState));
        mFilterText = (TextView) findViewById(R.id.filter_text);
        mFilterCountText = (TextView) findViewById(R.id.filter_count_text);
        View filterIconLayout = findViewById(R.id.filter_icon_layout);
        mSortText = (TextView) findViewById(R.id.sort_text);
        mSortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortListMenu(v);
            }
        });
        filterIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current condition as a string and the current filter params, which
                // may be null, so the filter screen can start from the present choice; the result
                // comes back under CODE_PRODUCT_FILTER.
                ProductFilterActivity.startForResult(AbstactFilterProductsActivity.this,
                        getSearchCondition().toString(), mFilterParams, CODE_PRODUCT_FILTER);
            }
        });
        // The text and the icon open the same filter screen.
        mFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFilterActivity.startForResult(AbstactFilterProductsActivity.this,
                        getSearchCondition().toString(), mFilterParams, CODE_PRODUCT_FILTER);
            }
        });
        // Applies any progress state recorded before the views were found.
        if (mProgressVisible) {
            mProgressView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    private void showSortListMenu(View v) {
        final PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.menu_sort_list);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An id not listed keeps the previous sort value, but the label is still updated
                // and the list still reloads.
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
                mSortText.setText(item.getTitle());
                // Reloads from the first page so the new order starts at the top.
                loadFirst();
                return true;
            }
        });
        popupMenu.show();
    }

    private void updateFilterUI() {
        // For example, a count of 3 shows "3" on the badge; a count of 0 hides it.
        int count = mFilterParams == null ? 0 : mFilterParams.getCount();
        if (count == 0) {
            mFilterCountText.setVisibility(View.GONE);
        } else {
            mFilterCountText.setVisibility(View.VISIBLE);
            mFilterCountText.setText(String.valueOf(count));
        }
    }


    /**
     * Hook for subclasses to read their intent extras; it runs in onCreate before the toolbar is
     * set up.
     */
    protected void getIntentParams() {
    }

    /**
     * Builds a new condition on each call, so callers always get the current sort plus whatever
     * the subclass adds.
     */
    public SearchCondition getSearchCondition() {
        SearchCondition searchCondition = new SearchCondition();
        searchCondition.setSort(mSortParam);
        addSpecialParams(searchCondition);
        return searchCondition;
    }

    protected abstract void addSpecialParams(SearchCondition searchCondition);

    @Override
    public FilterParams getFilterParams() {
        return mFilterParams;
    }

    public String getSortParam() {
        return mSortParam;
    }

    /**
     * The up arrow and a centered custom title replace the default title. mTitleTextView is only
     * set when a support action bar exists, which is why both setTitle overrides check it for
     * null.
     */
    protected void setupActionToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
            ActionBar.LayoutParams ablp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ablp.gravity = Gravity.CENTER;
            View titleLayout = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_title, null);
            actionBar.setCustomView(titleLayout, ablp);
            mTitleTextView = (TextView) titleLayout.findViewById(R.id.title_text);
            mTitleTextView.setText(getTitle());
        }
    }

    /**
     * Keeps the custom title view in step with the activity title once the view exists.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(getTitle());
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (mTitleTextView != null) {
            mTitleTextView.setText(titleId);
        }
    }

    /**
     * The flag is recorded even when the views are not found yet; onCreate applies it later.
     */
    protected void showProgress() {
        mProgressVisible = true;
        if (mProgressView != null && mContentView != null) {
            mProgressView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        }
    }

    protected void hiddenProgress() {
        mProgressVisible = false;
        if (mProgressView != null && mContentView != null) {
            mProgressView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen or a result with no data leaves the current filters and the
        // list as they are.
        if (resultCode == RESULT_OK && requestCode == CODE_PRODUCT_FILTER && data != null) {
            // If the "filter_params" extra is absent this stores null, which clears the badge.
            mFilterParams = data.getParcelableExtra("filter_params");
            updateFilterUI();
            loadFirst();
        }
    }

    /**
     * Does nothing until onCreateContentView has created or found the fragment.
     */
    protected void loadFirst() {
        if (mProductListFragment != null) {
            mProductListFragment.loadFirst();
        }
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Not attached here because onCreate adds the view to the content layout itself. An
        // override that skips this method leaves loadFirst doing nothing, since the fragment field
        // stays null. On recreation the fragment manager has restored the list; that one is kept.
        View contentView = inflater.inflate(R.layout.activity_search_product_list, parent, false);
        mProductListFragment = (ProductListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mProductListFragment == null) {
            mProductListFragment = new ProductListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mProductListFragment)
                    .commit();
        }
        return contentView;
    }

}
