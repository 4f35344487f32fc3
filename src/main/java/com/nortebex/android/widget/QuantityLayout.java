/*
 * Builds its three children in code: minus button, count text, plus button. Both click handlers
 * change mQuantity and then call updateUI, which keeps the text and the minus button's enabled
 * state in step with the count. Nothing is reported on change, so callers read getQuantity when
 * they need the value.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortebex.android.Commons;

/**
 * A quantity between a minus and a plus button. It starts at 1 and never goes below 1.
 */
public class QuantityLayout extends LinearLayout {

    private final TextView mQuantityText;
    private final Button mMinusButton;
    private int mQuantity = 1;

    public QuantityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mMinusButton = new Button(context);
        mMinusButton.setText("-");
        mQuantityText = new TextView(context);
        mQuantityText.setGravity(Gravity.CENTER);
        // A minimum width of two ems gives the count some width before it grows.
        mQuantityText.setMinEms(2);
        Button plusButton = new Button(context);
        plusButton.setText("+");

        // Both buttons are square, 44 dp each, passed through Commons.dip2px.
        int buttonSize = Commons.dip2px(context, 44);
        addView(mMinusButton, new LayoutParams(buttonSize, buttonSize));
        addView(mQuantityText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(plusButton, new LayoutParams(buttonSize, buttonSize));

        mMinusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check repeats the disabled state, so a click that arrives anyway cannot take
                // the count from 1 to 0.
                if (mQuantity > 1) {
                    mQuantity--;
                    updateUI();
                }
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit; each click adds one.
                mQuantity++;
                updateUI();
            }
        });
        // The first call shows 1 and disables minus before any click.
        updateUI();
    }

    public int getQuantity() {
        return mQuantity;
    }

    /**
     * Minus is disabled at 1, so the lowest count shows in the button too.
     */
    private void updateUI() {
        mQuantityText.setText(String.valueOf(mQuantity));
        mMinusButton.setEnabled(mQuantity > 1);
    }
}
