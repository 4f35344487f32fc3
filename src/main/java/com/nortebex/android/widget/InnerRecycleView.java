/*
 * RecyclerView for use inside a ViewPager. Once a drag moves, it asks the nearest ancestor
 * ViewPager not to intercept the gesture, so the swipe scrolls this list instead of paging. Its
 * own interception result is returned unchanged.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class InnerRecycleView extends RecyclerView {
    private ViewPager mParentViewPager;

    public InnerRecycleView(Context context) {
        super(context);
        initView();
    }

    public InnerRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InnerRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean ret = super.onInterceptTouchEvent(e);
        final int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            // The request is repeated on each move event; down, up and cancel leave the parent's
            // handling alone.
            case MotionEvent.ACTION_MOVE:
                ViewParent parentViewPager = getParentViewPager();
                if (parentViewPager != null) {
                    parentViewPager.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return ret;
    }

    /**
     * Walks up the parent chain to the first ViewPager and caches it. When none exists it returns
     * null and caches nothing, so the next move walks the chain again.
     */
    private ViewParent getParentViewPager() {
        if (mParentViewPager == null) {
            ViewParent vp = getParent();
            while (vp != null) {
                if (vp instanceof ViewPager) {
                    mParentViewPager = (ViewPager) vp;
                    break;
                }
                vp = vp.getParent();
            }
            return vp;
        } else {
            return mParentViewPager;
        }
    }
}
