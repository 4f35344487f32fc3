/*
 * ViewPager nested inside another ViewPager. While its flag allows, it asks the nearest outer
 * ViewPager not to intercept once a drag moves, so swipes page this pager first. The flag is on by
 * default and is toggled through allowParantIntercept.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * Description: 如果事件来自内部ViewPager才禁止父类ViewPager的touch事件拦截
 */
public class InnerViewPager extends ViewPager {
    private ViewPager mParentViewPager;
    /**
     * True means parent interception is blocked on move events; allowParantIntercept stores the
     * inverse of its argument.
     */
    private boolean mDisallowParentIntercept = true;

    public InnerViewPager(Context context) {
        super(context);
        initView();
    }

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // super is called first even though its result is passed through unchanged, so this
        // pager's own drag detection still sees every event.
        boolean ret = super.onInterceptTouchEvent(e);

        if (mDisallowParentIntercept) {

            final int action = MotionEventCompat.getActionMasked(e);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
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
        }

        return ret;
    }

    /**
     * The search starts at getParent, so this pager never finds itself. A found ancestor is cached
     * for later events; a miss is not.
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

    public void allowParantIntercept(boolean allow) {
        mDisallowParentIntercept = !allow;
    }
}
