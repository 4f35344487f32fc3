/*
 * Stand-in for the swipe-back library's activity helper
 * (me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper), which no registry serves. An activity
 * calls onActivityCreate from onCreate and onPostCreate from onPostCreate, once its content is set;
 * the SwipeBackLayout then wraps that content.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {

    private final Activity mActivity;

    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
