package com.nortebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose content can be folded away: hidden it takes no height, shown it is as high as its
 * content. It starts hidden. Its own visibility stays free for callers.
 */
public class ExpandableLayout extends FrameLayout {

    private boolean mOpened = false;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void show() {
        mOpened = true;
        requestLayout();
    }

    public void hide() {
        mOpened = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mOpened) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }
}
