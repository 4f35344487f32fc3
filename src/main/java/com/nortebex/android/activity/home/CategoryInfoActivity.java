/*
 * Shows the products of one top-level category in tabs, one per subcategory plus a leading tab for
 * the whole category, with a sort menu and a filter screen shared by every tab. The Category
 * arrives as a Parcelable extra; without it the activity finishes straight away. The activity
 * implements ProductListFragment.ParamsGetter and exposes the current sort key, search condition
 * and filters through public getters. When the sort choice changes or the filter screen returns a
 * result, loadFirst asks each fragment the pager adapter is tracking to reload from the start.
 */
package com.nortebex.android.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.product.ProductFilterActivity;
import com.nortebex.android.activity.product.SearchActivity;
import com.nortebex.android.model.Category;
import com.nortebex.android.model.FilterParams;
import com.nortebex.android.model.SearchCondition;

import java.util.ArrayList;

public class CategoryInfoActivity extends BaseActivity implements ProductListFragment.ParamsGetter {

    /**
     * Extra key shared by start and onCreate.
     */
    private static String KEY_CATEGORY = "category";
    /**
     * Request code matched in onActivityResult to tell the filter screen's result apart.
     */
    private static final int CODE_PRODUCT_FILTER = 1;

    private ViewGroup mContentView;
    private View mProgressView;
    private TextView mTitleTextView;
    private TextView mSortText;
    private TextView mFilterText;
    private TextView mFilterCountText;

    /**
     * Sort key put into every search condition; starts at "default" and changes only through the
     * sort menu.
     */
    private String mSortParam = "default";
    private boolean mProgressVisible = false;
    private CategoryPagerAdapter mAdapter;

    private Category mCategory;
    /**
     * Stays null until the filter screen returns a result; updateFilterUI treats null as zero
     * filters.
     */
    private FilterParams mFilterParams;

    public static void start(Activity activity, Category category) {
        Intent i = new Intent(activity, CategoryInfoActivity.class);
        i.putExtra(KEY_CATEGORY, category);
        activity.startActivity(i);
    }

    /**
     * Restricts every search to this category by name under "Cate1Name" and sets match-all to "1";
     * needs mCategory, which onCreate sets before any listener can call this.
     */
    protected void addSpecialParams(SearchCondition searchCondition){
        searchCondition.addParams("Cate1Name", new String[]{mCategory.getName()});
        searchCondition.setMatchAll("1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_info);
        mCategory = getIntent().getParcelableExtra(KEY_CATEGORY);
        // Without a category nothing below is wired, so the activity closes at once.
        if (mCategory == null) {
            finish();
        } else {
            // setTitle runs before setupActionToolbar because that method copies getTitle() into
            // its custom title view.
            setTitle(mCategory.getCnName());
            getActionBarToolbar();
            setupActionToolbar();

            mContentView = (ViewGroup) findViewById(R.id.content_layout);
            mProgressView = findViewById(R.id.progress_view);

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

            // The icon area and the filter text both open the filter screen with the current query
            // string and filters, expecting a result under CODE_PRODUCT_FILTER.
            filterIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductFilterActivity.startForResult(CategoryInfoActivity.this, getSearchCondition().toString(), mFilterParams, CODE_PRODUCT_FILTER);
                }
            });

            mFilterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductFilterActivity.startForResult(CategoryInfoActivity.this, getSearchCondition().toString(), mFilterParams, CODE_PRODUCT_FILTER);
                }
            });

            // First tab shows the whole category
            ArrayList<Category> subCategories = new ArrayList<>(mCategory.getSubCategories());
            // A synthetic category with id "-1" is put at index 0 of a copy, so the first tab
            // stands for the whole category, the real subcategories shift one place right and
            // mCategory's own list stays unchanged.
            Category allCategory = new Category();
            allCategory.setId("-1");
            allCategory.setCnName("全部");
            subCategories.add(0, allCategory);

            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

            mAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), subCategories);
            viewPager.setAdapter(mAdapter);
            TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
            // Tab labels come from the adapter's getPageTitle.
            tabs.setupWithViewPager(viewPager);


            if (mProgressVisible) {
                mProgressView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            } else {
                mProgressView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSortListMenu(View v) {

        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.menu_sort_list);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An item id not listed keeps the previous key, but the label still updates and a
                // reload still happens.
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
                // A new sort key takes effect only once the fragments reload from the start.
                loadFirst();
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Does nothing until onCreate has created the adapter.
     */
    protected void loadFirst(){
        if (mAdapter != null) {
            mAdapter.loadFirst();
        }
    }

    /**
     * Builds a fresh condition on each call from the current sort key plus the category
     * restriction; filters are not part of it and are read separately through getFilterParams.
     */
    public SearchCondition getSearchCondition() {
        SearchCondition searchCondition = new SearchCondition();
        searchCondition.setSort(mSortParam);
        addSpecialParams(searchCondition);
        return searchCondition;

    }

    public FilterParams getFilterParams() {
        return mFilterParams;
    }

    public String getSortParam() {
        return mSortParam;
    }

    protected void setupActionToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setDisplayOptions replaces every display flag, so the default title is hidden and
            // only the custom view and the up arrow show.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
            ActionBar.LayoutParams ablp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            ablp.gravity = Gravity.CENTER;
            // Inflated with no root, so its size and centering come from ablp when set as the
            // custom view.
            View titleLayout = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_title, null);
            actionBar.setCustomView(titleLayout, ablp);

            mTitleTextView = (TextView) titleLayout.findViewById(R.id.title_text);
            mTitleTextView.setText(getTitle());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, another request code or missing data leaves the filters and the tabs
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == CODE_PRODUCT_FILTER && data != null) {
            // Can be null if the extra is absent, which updateFilterUI shows as no filters.
            mFilterParams = data.getParcelableExtra(ProductFilterActivity.EXTRA_FILTER_PARAMS);
            updateFilterUI();
            loadFirst();
        }
    }

    private void updateFilterUI() {
        // The badge shows the number of active filters and is hidden when there are none, e.g. 3
        // filters show "3".
        int count = mFilterParams == null ? 0 : mFilterParams.getCount();
        if (count == 0) {
            mFilterCountText.setVisibility(View.GONE);
        } else {
            mFilterCountText.setVisibility(View.VISIBLE);
            mFilterCountText.setText(String.valueOf(count));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        if (item.getItemId() == R.id.menu_search) {
            SearchActivity.start(this);
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    /**
     * Creates a ProductListFragment per category and keeps fragmentList, the fragments it has
     * handed to the pager, so loadFirst can reach them.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Category> categoryList;
        private ArrayList<ProductListFragment> fragmentList = new ArrayList<>();

        public CategoryPagerAdapter(FragmentManager fm, ArrayList<Category> categoryList) {
            super(fm);
            this.categoryList = categoryList;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns either an existing fragment or one made by getItem; each one
            // returned is recorded for later reloads.
            ProductListFragment productListFragment = (ProductListFragment) super.instantiateItem(container, position);
            fragmentList.add(productListFragment);
            return productListFragment;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the base class destroys it, so loadFirst skips fragments the pager
            // has dropped.
            fragmentList.remove(object);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            Category category = getCategory(position);
            return ProductListFragment.newInstance(category);
        }

        @Override
        public int getCount() {
            return categoryList == null ? 0 : categoryList.size();
        }

        public Category getCategory(int position) {
            // Out-of-range positions such as -1 or getCount() give null instead of throwing.
            return position >= 0 && position < getCount() ? categoryList.get(position) : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Category category = getCategory(position);
            // A missing category or name gives an empty tab title.
            return category != null && category.getCnName() != null ? category.getCnName() : "";
        }

        /**
         * Only fragments the pager currently holds are reloaded.
         */
        public void loadFirst() {
            for (ProductListFragment fragment: fragmentList) {
                fragment.loadFirst();
            }
        }
    }
}
