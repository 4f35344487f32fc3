/*
 * Filter section with a name label, a primary option group and an option group, plus an arrow that
 * opens and closes an ExpandableLayout. Every constructor calls init after the superclass
 * constructor. Subclasses may override init and then fill the groups through the add methods.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortebex.android.R;

public class FilterLayout extends LinearLayout {

    /**
     * Protected so that subclasses can restyle these groups in their own init.
     */
    protected TextView mFilterNameTextView;
    protected LinearLayout mPrimaryOptionGroup, mOptionGroup;

    public FilterLayout(Context context) {
        super(context);
        init(context, null);
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * Inflating with this view as root attaches the layout's children directly here, so the
     * lookups must follow the inflate. An overriding subclass must call super first, because the
     * groups are null until this returns.
     */
    protected void init(Context context, AttributeSet attrs){
        View contentView = View.inflate(context, R.layout.widget_filter_layout, this);
        mFilterNameTextView = (TextView) contentView.findViewById(R.id.filter_name);
        final ImageView filterArrowView = (ImageView) contentView.findViewById(R.id.filter_arrow);
        final ExpandableLayout expandableLayout = (ExpandableLayout) contentView.findViewById(R.id.expandable_layout);
        mPrimaryOptionGroup = (LinearLayout) contentView.findViewById(R.id.primary_option_group);
        mOptionGroup = (LinearLayout) contentView.findViewById(R.id.option_group);
        // The arrow icon follows the expand state: opening shows the up arrow, and closing shows
        // the down arrow. isOpened is read on each click, so state changed elsewhere is still
        // honoured.
        filterArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isOpened()){
                    expandableLayout.hide();
                    filterArrowView.setImageResource(R.drawable.ic_arrow_down);
                }else {
                    expandableLayout.show();
                    filterArrowView.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
    }

    public void setFilterName(String filterName){
        mFilterNameTextView.setText(filterName);
    }

    public void addPrimaryOptionView(View view){
        mPrimaryOptionGroup.addView(view);
    }

    public void addPrimaryOptionView(View view, LayoutParams lp){
        mPrimaryOptionGroup.addView(view, lp);
    }

    public void addOptionView(View view){
        mOptionGroup.addView(view);
    }

    public LinearLayout getPrimaryOptionGroup() {
        return mPrimaryOptionGroup;
    }

    public LinearLayout getOptionGroup() {
        return mOptionGroup;
    }

    /**
     * Sets only the weight sum. Children with width 0 and weight 1 then each take 1/weightSum of
     * the width; for example, 1/4 with a sum of 4.
     */
    public void setPrimaryOptionCount(int weightSum){
        mPrimaryOptionGroup.setWeightSum(weightSum);
    }

}
