/*
 * Stand-in for the swipe-back library's layout (me.imid.swipebacklayout.lib.SwipeBackLayout), which
 * no registry serves. It wraps the activity's content; a drag that starts at the left edge moves
 * the content along with the finger, and released past a third of the width it finishes the
 * activity (short of that, the content goes back). setEnableGesture(false) turns the gesture off,
 * e.g. so that edge drags reach a drawer.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private static final float FINISH_FRACTION = 1f / 3;

    private final int mEdgeSize;

    private final int mTouchSlop;

    private boolean mEnable = true;

    private Activity mActivity;

    private View mContentView;

    /** The current touch went down at the left edge. */
    private boolean mEdgeTouched;

    private boolean mDragging;

    private float mDownX;

    private float mDownY;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the activity's content from its window's decor view into this layout, and puts this
     * layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mEdgeTouched = mDownX <= mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mEdgeTouched && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            default:
                mEdgeTouched = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || !mEdgeTouched) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dx > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mContentView.setTranslationX(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging && dx > getWidth() * FINISH_FRACTION) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                } else {
                    mContentView.animate().translationX(0);
                }
                mEdgeTouched = mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mContentView.animate().translationX(0);
                mEdgeTouched = mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
