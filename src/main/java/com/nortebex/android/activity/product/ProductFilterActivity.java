/*
 * Builds the product filter screen. It reads a search-condition JSON string and any earlier
 * FilterParams from the starting intent, requests filter options and price marks together, and
 * then builds one option group per filter plus a price-range row. Selection state lives on the
 * Option objects themselves: inline chips, the all-brands drawer list and the selected-brand chips
 * all flip those same objects and then redraw the affected views. The submit button gathers every
 * selected value and the price bounds into a new FilterParams and returns it as the activity
 * result. onViewCreated relies on mSearchCondition, which is set in onCreateContentView.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.Filter;
import com.nortebex.android.model.FilterParams;
import com.nortebex.android.model.Option;
import com.nortebex.android.model.SearchCondition;
import com.nortebex.android.widget.RangeSeekbar;
import com.wefika.flowlayout.FlowLayout;
import com.woozzu.android.util.StringMatcher;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ProductFilterActivity extends BaseTitleActivity {
    private ViewGroup mBrandLayout;
    private View mRightDrawer;
    private DrawerLayout mDrawerLayout;
    private EditText mBrandSearchText;
    private IndexableListView mAllbrandListView;
    private FlowLayout mSelectedGroup;

    /**
     * Parsed from the intent extra and sent unchanged to both API requests in onViewCreated.
     */
    private SearchCondition mSearchCondition;
    /**
     * Filters returned by the server. The selected flags on their Options are what getFilterParams
     * reads when building the result.
     */
    private ArrayList<Filter> mFilterList;
    /**
     * The incoming selections. They are used only to seed the Option flags and the initial price
     * fields; reset sets this to null.
     */
    private FilterParams mFilterParams;
    /**
     * Recreated every time the all-brands drawer opens, so it always wraps the values passed to
     * the latest showAllBrands call.
     */
    private AllBrandListAdapter mBrandListAdapter;
    private ViewGroup mSelectedLayout;
    private LinearLayout mFilterGroup;
    /**
     * Set only when a brands filter has more than 10 values; updateBrandOptionsUI redraws its
     * chips after selections change.
     */
    private LinearLayout mBrandOptionLayout;

    /**
     * Price marks from the second request, handed to RangeSeekbar.setTextMarks.
     */
    private int[] mPriceArray;
    /**
     * Price bounds copied into the result; null means no bound on that side.
     */
    private Integer mMaxValue, mMinValue;
    private LayoutInflater mLayoutInflater;
    /**
     * The same list object as the brands filter's values, so toggling an Option here also changes
     * what getFilterParams sees.
     */
    private ArrayList<Option> mBrandOptions;

    private static final String EXTRA_SEARCH_CONDITION = "search_condition";
    public static final String EXTRA_FILTER_PARAMS = "filter_params";

    /**
     * The caller receives the chosen FilterParams in onActivityResult under EXTRA_FILTER_PARAMS
     * with the given requestCode; a null filterParams means nothing starts selected.
     */
    public static void startForResult(Activity from, String searchConditionJsonString, FilterParams filterParams, int requestCode) {
        Intent intent = new Intent(from, ProductFilterActivity.class);
        intent.putExtra(EXTRA_SEARCH_CONDITION, searchConditionJsonString);
        intent.putExtra(EXTRA_FILTER_PARAMS, filterParams);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, FrameLayout parent, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.activity_product_filter, parent, false);
        Intent intent = getIntent();
        // Without an intent or a non-empty JSON string the activity finishes, but the inflated
        // view is still returned and the remaining fields stay unset.
        if (intent == null) {
            finish();
        } else {
            mFilterParams = intent.getParcelableExtra(EXTRA_FILTER_PARAMS);
            String jsonString = intent.getStringExtra(EXTRA_SEARCH_CONDITION);
            if (TextUtils.isEmpty(jsonString)) {
                finish();
            } else {
                JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                mSearchCondition = new SearchCondition(jsonObject);
                mDrawerLayout = (DrawerLayout) ret.findViewById(R.id.drawer_layout);
                mRightDrawer = ret.findViewById(R.id.right_drawer);
                mFilterGroup = (LinearLayout) ret.findViewById(R.id.filter_group);
                // Kept so that rows built later by updateFilterUI and the drawer use the same
                // inflater.
                mLayoutInflater = inflater;

                ret.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built fresh from the current Option flags and price fields, not from the
                        // incoming mFilterParams.
                        FilterParams filterParams = getFilterParams();
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_FILTER_PARAMS, filterParams);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
        return ret;
    }

    /**
     * Only clears the model flags; no view is touched, so the caller must rebuild the UI
     * afterwards.
     */
    private void clearAllSelected() {
        if (mFilterList != null) {
            for (Filter filter : mFilterList) {
                ArrayList<Option> values = filter.getValues();
                if (values != null) {
                    for (Option option : values) {
                        option.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Both requests are built from the same search condition and are paired by zip below, so
        // the UI is built only once filters and prices have both arrived.
        Observable<ArrayList<Filter>> filterObservable = APIBuilder.create().filterOptions(mSearchCondition);
        Observable<int[]> priceObservable = APIBuilder.create().filterPrices(mSearchCondition);
        Observable<Object[]> observable = Observable.zip(filterObservable, priceObservable, new Func2<ArrayList<Filter>, int[], Object[]>() {
            @Override
            public Object[] call(ArrayList<Filter> filters, int[] ints) {
                return new Object[]{filters, ints};
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        // The progress indicator is shown on start and hidden on completion or on an API error.
        observable.subscribe(new APICallback<Object[]>() {

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(Object[] objects) {
                // The casts rely on the zip function packing the filters at index 0 and the price
                // array at index 1.
                if (objects != null && objects.length >= 2) {
                    mFilterList = (ArrayList<Filter>) objects[0];
                    mPriceArray = (int[]) objects[1];
                    // Flags must be seeded before the views are built, because every chip reads
                    // option.isSelected() when it is created.
                    initSelectedState();
                    updateFilterUI();
                }
            }
        });
    }

    /**
     * Every option is overwritten, so any option not named in mFilterParams ends up unselected
     * rather than keeping an old flag.
     */
    private void initSelectedState() {
        if (mFilterList != null) {
            for (Filter filter : mFilterList) {
                ArrayList<Option> values = filter.getValues();
                if (values != null) {
                    for (Option option : values) {
                        option.setSelected(isOptionSelected(option.getValue(), filter.getKey()));
                    }
                }
            }
        }
    }

    /**
     * With no incoming params, every option counts as unselected.
     */
    private boolean isOptionSelected(String value, String filterKey) {
        return mFilterParams != null && mFilterParams.isOptionSelected(value, filterKey);
    }

    /**
     * Rebuilds from scratch: one group for each filter that has values, then the price row last.
     * createFilterGroupView may replace mBrandOptionLayout and mBrandOptions on each rebuild.
     */
    private void updateFilterUI() {
        mFilterGroup.removeAllViews();
        if (mFilterList != null) {
            for (final Filter filter : mFilterList) {
                if (filter.getValues() != null && filter.getValues().size() > 0) {
                    mFilterGroup.addView(createFilterGroupView(filter));
                }
            }
            mFilterGroup.addView(createPriceFilterView());
        }
    }

    /**
     * Keeps the seekbar and the two text fields in step. Cursor moves write the fields and the
     * bounds, and typed text moves the cursors. The initial texts are set only after the watchers
     * are attached, so they go through the same path.
     */
    private View createPriceFilterView() {
        View ret = mLayoutInflater.inflate(R.layout.item_filter_price, mFilterGroup, false);
        final EditText minPriceTextView = (EditText) ret.findViewById(R.id.min_price_text);
        final EditText maxPriceTextView = (EditText) ret.findViewById(R.id.max_price_text);

        final RangeSeekbar rangeSeekbar = (RangeSeekbar) ret.findViewById(R.id.price_seekbar);
        rangeSeekbar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
            @Override
            public void onLeftCursorChanged(int value) {
                // The leftmost value means no minimum. For example, 0 gives a null mMinValue,
                // while 200 gives 200 and the field shows "200".
                if (value == 0) {
                    mMinValue = null;
                } else {
                    mMinValue = value;
                }
                minPriceTextView.setText(String.valueOf(value));
            }

            @Override
            public void onRightCursorChanged(int value) {
                // Integer.MAX_VALUE from the seekbar stands for the open top end; the field shows
                // "50000+" and the maximum is cleared.
                if (value == Integer.MAX_VALUE) {
                    mMaxValue = null;
                    maxPriceTextView.setText("50000+");
                } else {
                    mMaxValue = value;
                    maxPriceTextView.setText(String.valueOf(value));
                }
            }
        });
        // Marks are applied only when the price request returned an array.
        if (mPriceArray != null) {
            rangeSeekbar.setTextMarks(mPriceArray);
        }
        minPriceTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is not a whole number, such as "" or "50000+", throws and is ignored,
                // so the bound keeps its last value. The bound is stored only when the seekbar
                // accepts the value.
                try {
                    Integer value = Integer.parseInt(s.toString());
                    if (rangeSeekbar.updateLeftValue(value)) {
                        // Maps 0 to null, in the same way as the left-cursor callback.
                        mMinValue = value == 0 ? null : value;
                    }
                } catch (Exception e) {

                }
            }
        });
        maxPriceTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    Integer value = Integer.parseInt(s.toString());
                    // Unlike the minimum, a typed maximum is stored as it is, with no special
                    // value mapped to null.
                    if (rangeSeekbar.updateRightValue(value)) {
                        mMaxValue = value;
                    }
                } catch (Exception e) {

                }
            }
        });
        // Setting these texts fires the watchers above. With no saved params, "0" gives a null
        // minimum and "50000+" fails to parse, so mMaxValue is left unchanged.
        if (mFilterParams != null && mFilterParams.getMinPrice() != null) {
            minPriceTextView.setText(String.valueOf(mFilterParams.getMinPrice()));
        } else {
            minPriceTextView.setText("0");
        }
        if (mFilterParams != null && mFilterParams.getMaxPrice() != null) {
            maxPriceTextView.setText(String.valueOf(mFilterParams.getMaxPrice()));
        } else {
            maxPriceTextView.setText("50000+");
        }
        return ret;
    }

    /**
     * A brands filter with more than 10 values shows only the top 10 inline and adds an all-brands
     * link that opens the drawer. Every other filter shows all of its options inline.
     */
    private View createFilterGroupView(final Filter filter) {
        View ret = mLayoutInflater.inflate(R.layout.item_filter1, mFilterGroup, false);
        LinearLayout optionLayout = (LinearLayout) ret.findViewById(R.id.option_group);
        TextView labelTextView = (TextView) ret.findViewById(R.id.label_text);
        TextView moreTextView = (TextView) ret.findViewById(R.id.more_text);
        labelTextView.setText(filter.getName());

        List<Option> options;
        if (filter.getValues() != null) {
            // The key is compared ignoring case. For example, 12 brand values give 10 inline chips
            // and the link, while exactly 10 are all shown inline and no drawer is wired.
            if ("brands".equalsIgnoreCase(filter.getKey()) && filter.getValues().size() > 10) {
                mBrandOptionLayout = optionLayout;
                mBrandOptions = filter.getValues();
                moreTextView.setVisibility(View.VISIBLE);
                moreTextView.setText(R.string.all_brands);
                moreTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAllBrands(filter.getValues());
                    }
                });
                options = getTopBrandOptions();
            } else {
                options = filter.getValues();
                moreTextView.setVisibility(View.GONE);
            }
            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    Option option = options.get(i);
                    optionLayout.addView(createTextOptionView(option, optionLayout));
                }
            }
        }
        return ret;
    }

    /**
     * Does nothing until the drawer has been inflated. It hides the selected strip when no brand
     * is selected; otherwise it rebuilds one removable chip per selected brand.
     */
    private void updateSelectedBrandUI() {
        if (mSelectedLayout != null) {
            List<Option> selectedOptions = getSelectedBrandOptions();
            if (selectedOptions == null || selectedOptions.size() == 0) {
                mSelectedLayout.setVisibility(View.GONE);
            } else {
                mSelectedLayout.setVisibility(View.VISIBLE);
                mSelectedGroup.removeAllViews();
                if (selectedOptions != null) {
                    for (int i = 0; i < selectedOptions.size(); i++) {
                        Option option = selectedOptions.get(i);
                        mSelectedGroup.addView(createSelectedOptionView(option, mSelectedGroup));
                    }
                }
            }
        }
    }

    /**
     * The chip is tagged with its Option so optionRemoveOnClickListner can clear that same object.
     */
    private View createSelectedOptionView(Option option, FlowLayout flowLayout) {
        View ret = mLayoutInflater.inflate(R.layout.item_selected_option, flowLayout, false);
        TextView textView = (TextView) ret.findViewById(R.id.text);
        textView.setText(option.getKey());
        textView.setSelected(option.isSelected());
        ret.setOnClickListener(optionRemoveOnClickListner);
        ret.setTag(option);
        return ret;
    }

    /**
     * Redraws the inline brand chips so that brands selected in the drawer move into the top 10.
     */
    private void updateBrandOptionsUI() {
        if (mBrandOptionLayout != null) {
            List<Option> options = getTopBrandOptions();
            mBrandOptionLayout.removeAllViews();
            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    Option option = options.get(i);
                    mBrandOptionLayout.addView(createTextOptionView(option, mBrandOptionLayout));
                }
            }
        }
    }

    /**
     * Returns null when no brand list is tracked and an empty list when none is selected; the
     * order follows mBrandOptions.
     */
    private List<Option> getSelectedBrandOptions() {
        ArrayList<Option> ret = null;
        if (mBrandOptions != null) {
            ret = new ArrayList<>();
            for (Option option : mBrandOptions) {
                if (option.isSelected()) {
                    ret.add(option);
                }
            }
        }
        return ret;
    }

    /**
     * Sorts a copy with selected brands first and the rest by trimmed key, comparing
     * case-sensitively, then keeps at most 10. For example, with 12 brands and only "Zeta"
     * selected, Zeta comes first, followed by the first 9 unselected keys in order.
     */
    private List<Option> getTopBrandOptions() {
        List<Option> ret = null;
        if (mBrandOptions != null) {
            ret = new ArrayList<>(mBrandOptions);
            Collections.sort(ret, new Comparator<Option>() {
                @Override
                public int compare(Option lhs, Option rhs) {
                    if (lhs.isSelected() && !rhs.isSelected()) {
                        return -1;
                    }
                    if (!lhs.isSelected() && rhs.isSelected()) {
                        return 1;
                    }
                    return lhs.getKey().trim().compareTo(rhs.getKey().trim());
                }
            });

            if (ret.size() > 10) {
                ret = ret.subList(0, 10);
            }
        }
        return ret;
    }

    /**
     * Removing a chip clears the Option's flag, then refreshes the drawer list, the inline brand
     * chips and the selected strip.
     */
    View.OnClickListener optionRemoveOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Option) {
                Option option = (Option) v.getTag();
                option.setSelected(false);
                mBrandListAdapter.notifyDataSetChanged();
                updateBrandOptionsUI();
                updateSelectedBrandUI();
            }
        }
    };

    /**
     * The first call inflates the ViewStub and wires the search box, the list and the OK button;
     * later calls reuse those views. Each call builds a new adapter over the given values, clears
     * the search text, refreshes the selected strip and opens the drawer.
     */
    private void showAllBrands(ArrayList<Option> values) {
        if (mBrandLayout == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.brand_stub);
            mBrandLayout = (ViewGroup) viewStub.inflate();
            mSelectedLayout = (ViewGroup) mBrandLayout.findViewById(R.id.selected_layout);
            mSelectedGroup = (FlowLayout) mBrandLayout.findViewById(R.id.selected_group);
            mBrandSearchText = (EditText) mBrandLayout.findViewById(R.id.search_text);
            mBrandSearchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    if (mBrandListAdapter != null) {
                        mBrandListAdapter.filter(text);
                    }
                }
            });
            mAllbrandListView = (IndexableListView) mBrandLayout.findViewById(R.id.listview);
            Button okButton = (Button) mBrandLayout.findViewById(R.id.ok_btn);
            // Multiple choice lets setItemChecked mark several brand rows at once.
            mAllbrandListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(mRightDrawer);
                }
            });
        }
        mBrandListAdapter = new AllBrandListAdapter(ProductFilterActivity.this, mAllbrandListView, values);
        mAllbrandListView.setAdapter(mBrandListAdapter);
        // Runs after the new adapter is set, so the watcher's filter("") call resets that adapter
        // to the full list.
        mBrandSearchText.setText(null);
        mAllbrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the adapter's current, possibly filtered, list. Header
                // rows have no Option, so tapping one changes nothing, but the views are still
                // refreshed.
                BrandItem brandItem = (BrandItem) mBrandListAdapter.getItem(position);
                if (brandItem != null && brandItem.option != null) {
                    brandItem.option.setSelected(!brandItem.option.isSelected());
                    // Keeps the list's checked state matching the Option flag that was just
                    // flipped.
                    mAllbrandListView.setItemChecked(position, brandItem.option.isSelected());
                }
                updateBrandOptionsUI();
                updateSelectedBrandUI();

            }
        });
        updateSelectedBrandUI();
        mDrawerLayout.openDrawer(mRightDrawer);
    }

    /**
     * Toggles the view first, then copies its state onto the tagged Option; a view without an
     * Option tag changes only visually.
     */
    View.OnClickListener optionOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            if (v.getTag() instanceof Option) {
                Option option = (Option) v.getTag();
                option.setSelected(v.isSelected());
            }
        }
    };

    /**
     * The chip starts in the Option's current selected state and carries the Option as its tag for
     * optionOnClickListner.
     */
    private View createTextOptionView(Option option, ViewGroup optionGroup) {
        View ret = mLayoutInflater.inflate(R.layout.item_option_text, optionGroup, false);
        TextView textView = (TextView) ret.findViewById(R.id.text);
        textView.setText(option.getKey());
        textView.setSelected(option.isSelected());
        ret.setOnClickListener(optionOnClickListner);
        ret.setTag(option);
        return ret;
    }

    /**
     * For each filter with values, the selected values are stored under the filter key; filters
     * with nothing selected are left out. For example, a "color" filter with only red selected
     * gives put("color", [red]). Both price bounds are copied as they are, and null means
     * unbounded.
     */
    public FilterParams getFilterParams() {
        FilterParams ret = new FilterParams();
        if (mFilterList != null) {
            for (Filter filter : mFilterList) {
                List<Option> values = filter.getValues();
                if (values == null || values.size() == 0) {
                    continue;
                }
                String key = filter.getKey();
                ArrayList<String> selectedValues = new ArrayList<>();
                for (Option option : values) {
                    if (option.isSelected()) {
                        selectedValues.add(option.getValue());
                    }
                }
                if (selectedValues.size() > 0) {
                    ret.put(key, selectedValues);
                }
            }
        }
        ret.setMaxPrice(mMaxValue);
        ret.setMinPrice(mMinValue);
        return ret;
    }

    /**
     * A row in the all-brands list: either a section header with only a name, or a brand row that
     * wraps its Option.
     */
    public static class BrandItem {
        int itemType;/*0 :title item, 1:brand item*/
        String name;
        Option option;

        public BrandItem(Option option) {
            this.option = option;
            this.name = option.getKey();
            itemType = 1;
        }

        public BrandItem(String name) {
            this.name = name;
            itemType = 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_reset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_reset) {
            // The model flags and the maximum are cleared here. Dropping mFilterParams makes the
            // rebuilt price fields start from "0" and "50000+"; the "0" clears the minimum through
            // its watcher, but "50000+" does not parse, so the maximum is cleared by hand.
            clearAllSelected();
            mFilterParams = null;
            mMaxValue = null;
            updateFilterUI();
        }
        // The super call runs for every item, including reset.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the brand drawer first; only when the drawer is already closed does it leave
        // the screen.
        if (mDrawerLayout.isDrawerOpen(mRightDrawer)) {
            mDrawerLayout.closeDrawer(mRightDrawer);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Presents the full brand list sorted and split by initial, with header rows. filter always
     * rebuilds from the original list. As a SectionIndexer it maps each side-index letter to a
     * row.
     */
    private static class AllBrandListAdapter extends BaseAdapter implements SectionIndexer {
        private final ArrayList<Option> mOriginList;
        private final Context mContext;
        private final LayoutInflater mLayoutInflater;
        private ArrayList<BrandItem> mBrandList;
        /**
         * Index labels; position 0, "#", stands for brands whose key starts with a digit.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private ListView mListView;

        public AllBrandListAdapter(Context context, ListView listView, ArrayList<Option> brandList) {
            this.mContext = context;
            mListView = listView;
            this.mOriginList = brandList;
            // Sorts first, because convert2UIModel only adds a header when the initial changes
            // from one brand to the next.
            this.mBrandList = convert2UIModel(sortList(brandList));
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Sorts a copy by trimmed key, ignoring case; a null input gives null.
         */
        private ArrayList<Option> sortList(ArrayList<Option> brandList) {
            ArrayList<Option> ret = null;
            if (brandList != null) {
                ret = new ArrayList<>(brandList);
                Collections.sort(ret, new Comparator<Option>() {
                    @Override
                    public int compare(Option lhs, Option rhs) {
                        return lhs.getKey().trim().compareToIgnoreCase(rhs.getKey().trim());
                    }
                });
            }
            return ret;
        }

        /**
         * The input must already be sorted by trimmed key, case aside. A header row is added
         * whenever the initial changes. preChar starts as ' ', so the first brand with a digit or
         * listed letter always gets a header. Consecutive digit-initial brands share one "#". For example, 3M,
         * 7Up, Apple, Asus, Bose become #, 3M, 7Up, A, Apple, Asus, B, Bose. Initials outside
         * mSections get no header, but they still update preChar.
         */
        private ArrayList<BrandItem> convert2UIModel(ArrayList<Option> brandList) {
            ArrayList<BrandItem> ret = null;
            if (brandList != null) {
                ret = new ArrayList<>();
                if (brandList.size() != 0) {
                    char preChar = ' ';
                    for (Option option : brandList) {
                        String key = option.getKey().trim();
                        char initial = Character.toUpperCase(key.charAt(0));
                        if (Character.isDigit(initial)) {
                            if (!Character.isDigit(preChar)) {
                                ret.add(new BrandItem("#"));
                            }
                        } else if (mSections.contains(String.valueOf(initial))) {
                            if (!StringMatcher.match(String.valueOf(initial), String.valueOf(preChar))) {
                                ret.add(new BrandItem(String.valueOf(initial)));
                            }
                        }
                        ret.add(new BrandItem(option));
                        preChar = initial;
                    }
                }
            }
            return ret;
        }

        @Override
        public int getCount() {
            // mBrandList is null only when the adapter was given a null list.
            return mBrandList == null ? 0 : mBrandList.size();
        }

        @Override
        public Object getItem(int position) {
            Object ret = null;
            // Out-of-range positions give null; getView relies on this when it looks at position +
            // 1 for the last row.
            if (position >= 0 && position < mBrandList.size()) {
                ret = mBrandList.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BrandItem brandItem = (BrandItem) getItem(position);
            View ret;
            // Header rows use the header layout and show only the letter; all other rows are brand
            // rows.
            if (brandItem.itemType == 0) {
                ret = mLayoutInflater.inflate(R.layout.header_brand_small, parent, false);
                TextView textView = (TextView) ret.findViewById(R.id.text);
                textView.setText(brandItem.name);
            } else {
                ret = mLayoutInflater.inflate(R.layout.item_brand_small1, parent, false);
                TextView textView = (TextView) ret.findViewById(R.id.text);
                View dividerView = ret.findViewById(R.id.divider_view);
                BrandItem nextBrandItem = (BrandItem) getItem(position + 1);
                // The divider is hidden above a header row and under a selected brand; otherwise
                // it is shown.
                if (nextBrandItem != null && nextBrandItem.itemType == 0) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    if (brandItem.option != null && brandItem.option.isSelected()) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
                textView.setText(brandItem.name);
                // The list's checked state is set again from the Option flag on each bind, so
                // after filtering the checks follow the brands rather than the old positions.
                if (brandItem.option != null && brandItem.option.isSelected()) {
                    mListView.setItemChecked(position, true);
                } else {
                    mListView.setItemChecked(position, false);
                }
            }
            return ret;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for header rows and 1 for brand rows, the same codes BrandItem sets.
            BrandItem brandItem = (BrandItem) getItem(position);
            return brandItem.itemType;
        }

        /**
         * Keeps brands whose untrimmed key contains the text, ignoring case, then sorts them and
         * adds headers again. For example, "so" keeps "Sony" and "Asos". Empty text restores every
         * brand, and an empty original list leaves the rows unchanged.
         */
        public void filter(String text) {
            if (mOriginList == null || mOriginList.size() == 0) {
                return;
            }
            ArrayList<Option> brandArrayList = new ArrayList<>();
            if (TextUtils.isEmpty(text)) {
                brandArrayList.addAll(mOriginList);
            } else {
                for (Option option : mOriginList) {
                    if (option != null && option.getKey() != null && option.getKey().toLowerCase().contains(text.toLowerCase())) {
                        brandArrayList.add(option);
                    }
                }
            }
            this.mBrandList = convert2UIModel(sortList(brandArrayList));
            notifyDataSetChanged();
        }

        @Override
        public Object[] getSections() {
            // One section per character of mSections: 27 labels, "#" followed by "A" to "Z".
            Object[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        /**
         * Scans all rows from the top and returns the first whose name starts with the section's
         * letter, or with any digit for section 0. Headers count as rows, so a header position is
         * usually returned. For example, asking for "C" with no C brands returns the "B" header;
         * with no match at all the result is 0.
         */
        @Override
        public int getPositionForSection(int section) {
            // If there is no item for current section, previous section will be selected
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    BrandItem brandItem = (BrandItem) getItem(j);
                    if (i == 0) {
                        // For numeric section
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(brandItem.name.charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(brandItem.name.charAt(0)), String.valueOf(mSections.charAt(i)))) {
                            return j;
                        }
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }
}
