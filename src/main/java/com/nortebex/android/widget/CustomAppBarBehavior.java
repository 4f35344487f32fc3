package com.nortebex.android.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * Adds nothing to AppBarLayout.Behavior, so it behaves exactly like the default.
 */
public class CustomAppBarBehavior extends AppBarLayout.Behavior {

    /**
     * The constructor CoordinatorLayout calls when a layout names this class in layout_behavior.
     */
    public CustomAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
