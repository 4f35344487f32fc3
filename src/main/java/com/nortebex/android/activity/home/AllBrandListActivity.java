/*
 * Shows every brand in an alphabetical list with letter section headers and a fast-scroll index,
 * plus a search box in the action bar that suggests brands as the user types. loadData fetches the
 * brands off the main thread and sorts them by trimmed, case-insensitive name. It then builds two
 * adapters from the same sorted list: one interleaves header rows with brand rows, the other
 * filters by prefix first and then by substring. The search view and the brand data can arrive in
 * either order, so whichever comes second attaches the suggestion adapter. Tapping a brand row or
 * a suggestion opens that brand's product screen.
 */
package com.nortebex.android.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.ActivityAPICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.activity.product.BrandProductsActivity;
import com.nortebex.android.model.Brand;
import com.nortebex.android.widget.CustomSearchView;
import com.woozzu.android.util.StringMatcher;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AllBrandListActivity extends BaseTitleActivity {

    /**
     * Set only when the options menu is built; until then it is null, which is why onNext checks
     * it before attaching the suggestion adapter.
     */
    private CustomSearchView mCustomSearchView;
    private IndexableListView mListView;
    /**
     * Both adapters stay null until the brand list arrives, and each click handler checks for
     * that.
     */
    private AllBrandListAdapter mContentAdapter;
    private AutoCompleteAdapter mAutoCompleteAdapter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, AllBrandListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, FrameLayout contentLayout, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_all_brand_list, contentLayout, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mListView = (IndexableListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mContentAdapter != null) {
                    // Header rows are BrandItems too but carry no brand, so callBrandActivity
                    // receives null for them and does nothing.
                    BrandItem item = (BrandItem) mContentAdapter.getItem(position);
                    if (item != null) {
                        callBrandActivity(item.brand);
                    }
                }
            }
        });

        loadData();
    }

    private void callBrandActivity(Brand brand) {
        if (brand != null) {
            BrandProductsActivity.start(this, brand);
        }
    }

    private void loadData() {
        showProgressDialog();
        // Work is subscribed on a new thread and observed on the main thread, so the adapters and
        // list are set on the UI thread. The progress dialog closes on either error or completion;
        // the callback is dropped once the screen is destroyed.
        APIBuilder.create().allBrands()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityAPICallback<ArrayList<Brand>>(this) {
                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        hiddenProgressDialog();
                    }

                    @Override
                    public void onCompleted() {
                        hiddenProgressDialog();
                    }

                    @Override
                    public void onNext(ArrayList<Brand> brandList) {
                        // Sorting must come before the adapters are built, because convert2UIModel
                        // adds a header only when the initial changes from the previous brand; an
                        // unsorted list would repeat headers.
                        sortList(brandList);
                        mContentAdapter = new AllBrandListAdapter(AllBrandListActivity.this, brandList);
                        mAutoCompleteAdapter = new AutoCompleteAdapter(AllBrandListActivity.this, brandList);

                        if (mCustomSearchView != null)
                            mCustomSearchView.setAdapter(mAutoCompleteAdapter);

                        // Each onNext replaces both adapters with new ones built from the fresh
                        // list.
                        mListView.setAdapter(mContentAdapter);
                    }
                });
    }

    private void sortList(ArrayList<Brand> brandList) {

        if (brandList != null) {
            Collections.sort(brandList, new Comparator<Brand>() {
                @Override
                public int compare(Brand lhs, Brand rhs) {
                    // Every name must be non-null. Trimming keeps leading spaces from moving a
                    // brand to the top; case is ignored, so "adidas" sorts among the A's.
                    return lhs.getName().trim().compareToIgnoreCase(rhs.getName().trim());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem item = menu.findItem(R.id.menu_search);
        mCustomSearchView = (CustomSearchView) item.getActionView();
        // The brands may have arrived before the menu was (re)built.
        if (mAutoCompleteAdapter != null)
            mCustomSearchView.setAdapter(mAutoCompleteAdapter);

        mCustomSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAutoCompleteAdapter != null) {
                    Brand brand = (Brand) mAutoCompleteAdapter.getItem(position);
                    callBrandActivity(brand);
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Stretches the search view to fill the action bar before expanding it; returning
                // true marks the item as handled here.
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar
                        .LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                mCustomSearchView.setLayoutParams(params);
                item.expandActionView();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * One row of the brand list: itemType 1 is a brand row, 0 is a section header whose name is
     * the label and whose brand stays null. getItemViewType returns this value directly.
     */
    public static class BrandItem {
        String name;
        Brand brand;
        int itemType;

        public BrandItem(Brand brand) {
            this.brand = brand;
            this.name = brand.getName();
            this.itemType = 1;
        }

        public BrandItem(String name) {
            this.name = name;
            this.itemType = 0;
        }
    }

    private static class AllBrandListAdapter extends BaseAdapter implements SectionIndexer {

        private final ArrayList<BrandItem> mBrandList;
        private final Context mContext;
        private final LayoutInflater mLayoutInflater;
        /**
         * Index 0 is "#", the section for names starting with a digit; indices 1 to 26 are the
         * letters. getSections builds the fast-scroll labels from this string.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public AllBrandListAdapter(Context context, ArrayList<Brand> brandList) {
            this.mContext = context;
            this.mBrandList = convert2UIModel(brandList);
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Walks the sorted brands and inserts a header before the first brand of each run of
         * initials. For example, "3M", "7UP", "Apple", "Bose" give "#", 3M, 7UP, "A", Apple, "B",
         * Bose. prev starts as a space, so the first brand gets a header if its initial is a digit
         * or a listed letter. Names starting with any other character get no header and sit under
         * the previous one. A null list gives null, which getCount reports as 0.
         */
        private ArrayList<BrandItem> convert2UIModel(ArrayList<Brand> brandList) {

            ArrayList<BrandItem> list;
            if (brandList == null) {
                list = null;
            } else {
                list = new ArrayList<>();
                if (0 != brandList.size()) {
                    char prev = ' ';
                    char current;

                    for (Brand item : brandList) {
                        // Trimming and upper-casing match the sort's comparison; each name must be
                        // non-empty after trimming, or charAt(0) throws.
                        current = Character.toUpperCase(item.getName().trim().charAt(0));

                        if (Character.isDigit(current)) {
                            if (!Character.isDigit(prev))
                                list.add(new BrandItem("#"));

                        } else if (mSections.contains(String.valueOf(current))) {
                            if (!StringMatcher.match(String.valueOf(current), String.valueOf(prev)))
                                list.add(new BrandItem(String.valueOf(current)));
                        }

                        list.add(new BrandItem(item));
                        prev = current;
                    }
                }
            }
            return list;
        }

        @Override
        public int getPositionForSection(int section) {

            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    BrandItem item = (BrandItem) getItem(j);
                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(item.name.charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(item.name.charAt(0)),
                                String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        public int getCount() {
            return mBrandList == null ? 0 : mBrandList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null rather than throwing, which lets getView ask for
            // position + 1 past the last row.
            if (position >= 0 && position < mBrandList.size()) {
                return mBrandList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BrandItem item = (BrandItem) getItem(position);

            // A fresh view is inflated on every call; convertView is not reused.
            if (item.itemType == 0) {
                convertView = mLayoutInflater.inflate(R.layout.header_brand_small, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.text);
                textView.setText(item.name);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.item_brand_small, parent, false);

                TextView textView = (TextView) convertView.findViewById(R.id.text);
                View divider = convertView.findViewById(R.id.divider_view);

                // The divider shows unless the next row is a header. The last brand of a section
                // therefore has none, while the final row of the list, whose next item is null,
                // keeps it.
                BrandItem nextItem = (BrandItem) getItem(position + 1);
                if (nextItem == null || nextItem.itemType != 0) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }

                textView.setText(item.name);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {

            BrandItem item = (BrandItem) getItem(position);
            return item.itemType;
        }
    }


    /**
     * Feeds the search box's suggestions. mResultList holds the latest filter result and is what
     * getCount and getItem read; mBrandList is the sorted list the activity passed in.
     */
    public class AutoCompleteAdapter extends ArrayAdapter {

        private ArrayList<Brand> mResultList;
        private ArrayList<Brand> mBrandList;

        public AutoCompleteAdapter(Context context, ArrayList<Brand> brandList) {
            super(context, R.layout.item_search_result, R.id.text);
            this.mBrandList = brandList;
        }

        @Override
        public int getCount() {
            return mResultList == null ? 0 : mResultList.size();
        }

        @Override
        public Object getItem(int position) {
            return mResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Runs on the filter's thread, so the list only goes into the results;
                    // publishResults hands it to the adapter on the main thread. A null
                    // constraint returns count 0 and leaves mResultList unchanged.
                    if (constraint != null) {
                        ArrayList<Brand> resultList = getFilterList(constraint.toString());
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A constraint that matches nothing still yields an empty, non-null list, so
                    // mResultList becomes empty. A count of 0 invalidates the adapter instead of
                    // only refreshing it.
                    if (results != null && results.values != null) {
                        mResultList = (ArrayList<Brand>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

        /**
         * Builds the list in two passes: first the brands whose trimmed name starts with the
         * trimmed, lower-cased constraint, in list order, then the brands whose name contains it
         * and that are not yet in the list by equals. For example, with the sorted list Abbott,
         * Bose, Rambo and the constraint " Bo ", the result is Bose, Abbott, Rambo. A null brand
         * list or an empty constraint gives an empty list.
         */
        private ArrayList<Brand> getFilterList(String constraint) {

            ArrayList<Brand> list = new ArrayList<>();
            if (null != mBrandList && !TextUtils.isEmpty(constraint)) {

                constraint = constraint.toLowerCase().trim();
                for (Brand item : mBrandList) {
                    if (item != null && item.getName() != null
                            && item.getName().trim().toLowerCase().startsWith(constraint)) {
                        list.add(item);
                    }
                }

                for (Brand item : mBrandList) {
                    if (item != null && item.getName() != null
                            && item.getName().toLowerCase().contains(constraint)
                            && !list.contains(item)) {
                        list.add(item);
                    }
                }
            }
            return list;
        }
    }
}
