/*
 * Vertical LinearLayout that always holds a label TextView, styled from XML attributes, as its
 * first child, with any other children stacked below. removeAllViews puts a fresh label back after
 * clearing, so the label cannot be removed that way.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortebex.android.Commons;
import com.nortebex.android.R;

public class LabelLinearLayout extends LinearLayout {
    private CharSequence mLabelText;
    private int mLabelTextColor;
    private int mLabelTextSize;
    private int mLabelBottomMargion;


    public LabelLinearLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public LabelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public LabelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public LabelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs){

        // Orientation is forced to vertical after super has applied the XML attributes, so an
        // orientation set in XML is overridden.
        this.setOrientation(VERTICAL);

        // The label's colour defaults to opaque black, its size to 14sp and its bottom margin to
        // 10dp, both in pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelLinearLayout);
        // Converts 14sp to pixels with the display's scaled density and truncates; for example, a
        // scale of 2.0 gives 28 px.
        int defaultFontSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14,
                getResources().getDisplayMetrics()
        );
        mLabelText = typedArray.getText(R.styleable.LabelLinearLayout_label);
        mLabelTextColor = typedArray.getColor(R.styleable.LabelLinearLayout_labelColor, Color.BLACK);
        mLabelTextSize = typedArray.getDimensionPixelSize(R.styleable.LabelLinearLayout_labelSize, defaultFontSize);
        mLabelBottomMargion = typedArray.getDimensionPixelSize(R.styleable.LabelLinearLayout_labelMarginBottom, Commons.dip2px(context, 10));
        typedArray.recycle();

        addLabelTextView(context);
    }


    /**
     * Builds a new TextView from the stored fields each time, so a label re-added by
     * removeAllViews matches the original.
     */
    private void addLabelTextView(Context context){
        // add labelTextView
        TextView labelTextView = new TextView(context);
        labelTextView.setTextColor(mLabelTextColor);
        labelTextView.setText(mLabelText);
        // The size is given in pixels because getDimensionPixelSize already converted it; passing
        // it as sp would scale it a second time.
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelTextSize);
        LayoutParams labelLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLP.setMargins(0, 0, 0, mLabelBottomMargion);
        addView(labelTextView, labelLP);
    }

    @Override
    public void removeAllViews() {
        // Clears every child, the old label included, then appends a new label, so afterwards the
        // child count is 1.
        super.removeAllViews();
        addLabelTextView(getContext());
    }

}
