/*
 * Builds the product filter panel from Filter groups fetched through the host activity, and turns
 * the user's picks into query parameters. onViewCreated requests the filters; the reply is kept in
 * mFilterList and rendered by updateFilterUI into one layout per group. Every option view carries
 * its Option as tag, and the shared click listener copies the view's selected state into that
 * Option, so mFilterList is the record of selections that getSearchParams reads. Submit and clear
 * both call loadFirst on the host activity, clear only after resetting every Option and rebuilding
 * the views.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseFragment;
import com.nortebex.android.model.Filter;
import com.nortebex.android.model.Option;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.CircleView;
import com.nortebex.android.widget.ColorFilterLayout;
import com.nortebex.android.widget.FilterLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductFilterFragment extends BaseFragment {
    /**
     * Null until the filter request delivers; while null the panel is empty and getSearchParams
     * returns an empty map.
     */
    private ArrayList<Filter> mFilterList;
    private LinearLayout mFilterGroup;
    private LayoutInflater mLayoutInflater;
    private AbstactProductsActivity mAbstactProductsActivity;

    public static ProductFilterFragment newInstance() {
        Bundle args = new Bundle();
        ProductFilterFragment fragment = new ProductFilterFragment();
        fragment.setArguments(args);
        // An empty arguments bundle is attached, so getArguments() is non-null for this fragment.
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AbstactProductsActivity; any other activity makes this cast throw
        // ClassCastException.
        mAbstactProductsActivity = (AbstactProductsActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_product_filter, container, false);
        mFilterGroup = (LinearLayout) view.findViewById(R.id.filter_group);
        // Kept for the create*OptionView helpers, which inflate item layouts after onCreateView
        // has returned.
        mLayoutInflater = inflater;
        view.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAbstactProductsActivity.loadFirst();
            }
        });
        view.findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections are reset first and the views rebuilt from the reset list; loadFirst
                // runs last, so any getSearchParams call it makes sees no selection.
                clearAllSelected();
                updateFilterUI(mFilterList);
                mAbstactProductsActivity.loadFirst();
            }
        });
        return view;
    }

    private void clearAllSelected() {
        if (mFilterList != null) {
            for (Filter f : mFilterList) {
                Option[] values = f.getValues();
                if (values != null) {
                    for (Option v : values) {
                        v.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Errors are ignored, so on failure the panel and mFilterList stay as they were.
        APIHelper.execute(mAbstactProductsActivity.getFilterOptionObservable(), new APICallback<ArrayList<Filter>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(ArrayList<Filter> filters) {
                mFilterList = filters;
                updateFilterUI(filters);
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {

            }
        });
    }

    private void updateFilterUI(ArrayList<Filter> filters) {
        // Clearing first lets this run again, as the clear button does, without stacking duplicate
        // groups.
        mFilterGroup.removeAllViews();
        if (filters != null) {
            for (Filter f : filters) {
                // The layout follows the group's show type, compared case-insensitively; any type
                // other than brand_list or color gets the button layout.
                if ("brand_list".equalsIgnoreCase(f.getShowType())) {
                    FilterLayout filterLayout = new FilterLayout(getSafeActivity());
                    mFilterGroup.addView(filterLayout);
                    filterLayout.setFilterName(f.getName());
                    if (f.getValues() != null) {
                        for (int i = 0; i < f.getValues().length; i++) {
                            Option o = f.getValues()[i];
                            // Only options among the first four that have an icon become icon
                            // tiles; later ones, and early ones with no icon, are listed as text.
                            if (i < 4 && o.getIcon() != null) {
                                filterLayout.addPrimaryOptionView(createIconOptionView(o, filterLayout.getPrimaryOptionGroup()));
                            } else {
                                filterLayout.addOptionView(createTextOptionView(o, filterLayout.getOptionGroup()));
                            }
                        }
                    }
                } else if ("color".equalsIgnoreCase(f.getShowType())) {
                    ColorFilterLayout filterLayout = new ColorFilterLayout(getSafeActivity());
                    mFilterGroup.addView(filterLayout);
                    filterLayout.setFilterName(f.getName());
                    filterLayout.setColorViewCountPerLine(6);
                    if (f.getValues() != null) {
                        for (int i = 0; i < f.getValues().length; i++) {
                            Option o = f.getValues()[i];
                            // Each swatch colour comes from the option key read as hex;
                            // Color.parseColor throws IllegalArgumentException if "#" plus the key
                            // is not a valid colour.
                            filterLayout.addColorView(createColorOptionView(o, null));
                        }
                    }
                } else {
                    FilterLayout filterLayout = new FilterLayout(getSafeActivity());
                    mFilterGroup.addView(filterLayout);
                    filterLayout.setFilterName(f.getName());
                    int primaryCount = 4;
                    // The supply group shows three buttons instead of four, e.g. five supply
                    // options give three buttons and two text rows.
                    if ("supply".equals(f.getKey())) {
                        primaryCount = 3;
                    }
                    filterLayout.setPrimaryOptionCount(primaryCount);
                    if (f.getValues() != null) {
                        for (int i = 0; i < f.getValues().length; i++) {
                            Option o = f.getValues()[i];
                            if (i < primaryCount) {
                                filterLayout.addPrimaryOptionView(createButtonOptionView(o, filterLayout.getPrimaryOptionGroup()));
                            } else {
                                filterLayout.addOptionView(createTextOptionView(o, filterLayout.getOptionGroup()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by every option view; toggling the view and copying its state into the tagged Option
     * keeps the data model in step with the screen.
     */
    View.OnClickListener optionOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            if (v.getTag() != null && v.getTag() instanceof Option) {
                Option option = (Option) v.getTag();
                option.setSelected(v.isSelected());
            }
        }
    };

    private View createIconOptionView(Option option, ViewGroup optionGroup) {
        ImageView view = (ImageView) mLayoutInflater.inflate(R.layout.item_option_icon, optionGroup, false);
        if (!getSafeActivity().isActivityDestroyed()) {
            // Glide.with rejects a destroyed activity, so the icon load is skipped then and the
            // tile stays blank.
            Glide.with(getSafeActivity()).load(option.getIcon()).into(view);
        }
        view.setOnClickListener(optionOnClickListner);
        view.setTag(option);
        return view;
    }

    private View createColorOptionView(Option option, ViewGroup optionGroup) {
        CircleView view = (CircleView) mLayoutInflater.inflate(R.layout.item_option_color, optionGroup, false);
        view.setCircleColor(Color.parseColor("#" + option.getKey()));
        view.setOnClickListener(optionOnClickListner);
        view.setTag(option);
        return view;
    }

    private View createButtonOptionView(Option option, ViewGroup optionGroup) {
        Button view = (Button) mLayoutInflater.inflate(R.layout.item_option_button, optionGroup, false);
        // Button and text options show the option key as their label, while getSearchParams sends
        // the option value.
        view.setText(option.getKey());
        view.setOnClickListener(optionOnClickListner);
        view.setTag(option);
        return view;
    }

    private View createTextOptionView(Option option, ViewGroup optionGroup) {
        View view = mLayoutInflater.inflate(R.layout.item_option_text, optionGroup, false);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(option.getKey());
        view.setOnClickListener(optionOnClickListner);
        view.setTag(option);
        return view;
    }

    /**
     * Adds one entry per filter with at least one selected option, joining selected values with
     * commas in option order; e.g. options a (selected), b, c (selected) under key k give k=a,c.
     */
    public HashMap<String, String> getSearchParams() {
        HashMap<String, String> params = new HashMap<>();
        if (mFilterList != null) {
            for (Filter f : mFilterList) {
                Option[] values = f.getValues();
                if (values == null || values.length == 0) {
                    continue;
                }
                String key = f.getKey();
                String value = "";
                for (Option o : values) {
                    if (o.isSelected()) {
                        value += o.getValue() + ",";
                    }
                }
                if (!TextUtils.isEmpty(value)) {
                    // Drops the trailing comma left by the loop.
                    value = value.substring(0, value.length() - 1);
                    params.put(key, value);
                }
            }
        }
        return params;
    }
}
