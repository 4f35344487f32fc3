package com.nortebex.android.widget;

import android.support.design.widget.AppBarLayout;

/**
 * Adds nothing to AppBarLayout.Behavior, so it behaves exactly like the default.
 */
public class CustomAppBarBehavior extends AppBarLayout.Behavior {
}
