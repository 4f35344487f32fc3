/*
 * Compound view that inflates a cart layout into itself and shows a count badge in its text view.
 * The badge is hidden whenever the count is not positive.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortebex.android.R;

public class CartCountActionView extends LinearLayout {

    private final TextView mCartCountTextView;
    private int mBadgeNumber;

    public CartCountActionView(Context context) {
        this(context, null);
    }

    public CartCountActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartCountActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.cart_action_layout, this, true);
        mCartCountTextView = (TextView) findViewById(R.id.cart_count_text);

    }

    /**
     * Any value of zero or below hides the badge instead of showing "0"; for example, 3 shows the
     * text "3" and -1 hides it. Visibility is reset on every call, so a later positive count shows
     * the badge again.
     */
    public void setBadgeNumber(int cartCount) {
        mBadgeNumber = cartCount;
        if (mBadgeNumber > 0) {
            mCartCountTextView.setVisibility(View.VISIBLE);
            mCartCountTextView.setText(String.valueOf(mBadgeNumber));
        } else {
            mCartCountTextView.setVisibility(View.GONE);
        }
    }
}
