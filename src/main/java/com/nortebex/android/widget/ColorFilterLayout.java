/*
 * Filter section that lays colour swatches out in rows of equal-width cells. The first row fills
 * the primary option group, and further swatches go into extra rows inflated into the option
 * group.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nortebex.android.Commons;
import com.nortebex.android.R;

public class ColorFilterLayout extends FilterLayout {

    private LayoutInflater mLayoutInfalter;
    /**
     * Swatches per row; defaults to 4, but the primary group's weight sum is only set when
     * setColorViewCountPerLine runs.
     */
    private int mCountPerLine = 4;
    private LinearLayout mCurrentLineGroup;

    public ColorFilterLayout(Context context) {
        super(context);
    }

    public ColorFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorFilterLayout(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from the superclass constructor, before this class's field initializers, so fields
     * assigned here must not have initializers of their own.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        mLayoutInfalter = LayoutInflater.from(context);
        int topPadding = Commons.dip2px(context, 12);
        mOptionGroup.setPadding(mOptionGroup.getPaddingLeft(), topPadding,
                mOptionGroup.getPaddingRight(), 0);
        mOptionGroup.setDividerDrawable(null);
    }

    public void setColorViewCountPerLine(int count) {
        mCountPerLine = count;
        setPrimaryOptionCount(count);
    }

    /**
     * Each swatch gets width 0, weight 1 and a 30dp height. With 4 per row, swatches 1–4 fill the
     * primary group, 5–8 share the first extra row, and the 9th inflates a new row.
     */
    public void addColorView(View colorView) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                Commons.dip2px(getContext(), 30));
        lp.weight = 1;

        if (mPrimaryOptionGroup.getChildCount() < mCountPerLine) {
            addPrimaryOptionView(colorView, lp);
        } else{
            if (mCurrentLineGroup == null || mCurrentLineGroup.getChildCount() == mCountPerLine){
                mCurrentLineGroup = (LinearLayout) mLayoutInfalter.inflate(R.layout.widget_option_line, mOptionGroup, false);
                mCurrentLineGroup.setWeightSum(mCountPerLine);
                addOptionView(mCurrentLineGroup);
            }
            mCurrentLineGroup.addView(colorView, lp);
        }
    }

}
