/*
 * Card with a label header and a content area. It inflates its own label and content views, then
 * reroutes child views added later, including XML children, into the content area. removeAllViews
 * clears only that content area, so the label survives.
 */
package com.nortebex.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortebex.android.R;

public class LabelCardLayout extends LinearLayout {

    private TextView labelTextView;

    private LinearLayout contentLayout;

    public LabelCardLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public LabelCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public LabelCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(21)
    public LabelCardLayout(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * The inflate runs while contentLayout is still null, so its views go through super.addView
     * into this layout itself. Redirection starts only after contentLayout is assigned.
     */
    private void initViews(Context context, AttributeSet attrs){
        View innerView = LayoutInflater.from(context).inflate(R.layout.widget_label_card_layout, this, true);
        labelTextView = (TextView) innerView.findViewById(R.id.label_text);
        contentLayout = (LinearLayout) innerView.findViewById(R.id.content_layout);

        // The label's colour defaults to opaque black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelCardLayout);
        CharSequence label = typedArray.getText(R.styleable.LabelCardLayout_cardLabel);
        int labelTextColor = typedArray.getColor(R.styleable.LabelCardLayout_cardLabelColor, Color.BLACK);
        typedArray.recycle();

        labelTextView.setText(label);
        labelTextView.setTextColor(labelTextColor);
    }

    /**
     * Sets the text only; the colour read from XML stays.
     */
    public void setLabel(String label){
        labelTextView.setText(label);
    }

    @Override
    public void removeAllViews() {
        contentLayout.removeAllViews();
    }

    @Override
    public void addView(View child, int index) {
        if (contentLayout != null){
            contentLayout.addView(child, index);
        }else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (contentLayout != null){
            contentLayout.addView(child, index, params);
        }else{
            super.addView(child, index, params);
        }
    }
}
