package com.nortebex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortebex.android.Commons;

/**
 * Horizontal seekbar with a left and a right cursor choosing a price range over a row of marks,
 * the prices given to setTextMarks. The cursors stop on marks and may meet but not cross. A
 * cursor reports the price of its mark, except the right cursor on the last mark: that mark
 * stands for its price and more (shown as "price+") and is reported as Integer.MAX_VALUE, no
 * upper bound.
 */
public class RangeSeekbar extends View {

    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mCursorRadius;
    private final int mLineWidth;
    private final int mSelectedColor = Color.rgb(233, 30, 99);
    private final int mNormalColor = Color.rgb(218, 215, 215);

    private int[] mMarks = new int[0];
    private int mLeftIndex = 0;
    private int mRightIndex = 0;
    /** The cursor the finger holds. */
    private int mDragging = NONE;
    private OnCursorChangeListener mListener;

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCursorRadius = Commons.dip2px(context, 10);
        mLineWidth = Commons.dip2px(context, 3);
        mPaint.setTextSize(Commons.dip2px(context, 11));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        mListener = listener;
    }

    /**
     * Prices in ascending order; the cursors go back to the two ends.
     */
    public void setTextMarks(int[] prices) {
        mMarks = prices == null ? new int[0] : prices.clone();
        mLeftIndex = 0;
        mRightIndex = Math.max(0, mMarks.length - 1);
        invalidate();
    }

    /**
     * Moves the left cursor to the highest mark not above value. A value below 0 or above the
     * right cursor's value is refused (false) and nothing moves. The listener is not called.
     */
    public boolean updateLeftValue(int value) {
        if (value < 0 || value > getRightValue()) {
            return false;
        }
        int index = 0;
        while (index < mRightIndex && mMarks[index + 1] <= value) {
            index++;
        }
        mLeftIndex = index;
        invalidate();
        return true;
    }

    /**
     * Moves the right cursor to the lowest mark not below value (the last mark for a higher
     * value). A value below the left cursor's value is refused (false) and nothing moves. The
     * listener is not called.
     */
    public boolean updateRightValue(int value) {
        if (value < getLeftValue()) {
            return false;
        }
        if (mMarks.length > 0) {
            int index = mMarks.length - 1;
            while (index > mLeftIndex && mMarks[index - 1] >= value) {
                index--;
            }
            mRightIndex = index;
        }
        invalidate();
        return true;
    }

    private int getLeftValue() {
        return mMarks.length == 0 ? 0 : mMarks[mLeftIndex];
    }

    private int getRightValue() {
        return mRightIndex >= mMarks.length - 1 ? Integer.MAX_VALUE : mMarks[mRightIndex];
    }

    private float getMarkX(int index) {
        float start = getPaddingLeft() + mCursorRadius;
        float end = getWidth() - getPaddingRight() - mCursorRadius;
        return mMarks.length < 2 ? (start + end) / 2 : start + (end - start) * index / (mMarks.length - 1);
    }

    private int getNearestMark(float x) {
        int nearest = 0;
        for (int i = 1; i < mMarks.length; i++) {
            if (Math.abs(getMarkX(i) - x) < Math.abs(getMarkX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMarks.length == 0) {
            return;
        }
        float lineY = getPaddingTop() + mCursorRadius + mLineWidth;
        float left = getMarkX(mLeftIndex);
        float right = getMarkX(mRightIndex);

        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(mNormalColor);
        canvas.drawLine(getMarkX(0), lineY, getMarkX(mMarks.length - 1), lineY, mPaint);
        mPaint.setColor(mSelectedColor);
        canvas.drawLine(left, lineY, right, lineY, mPaint);

        float textY = lineY + mCursorRadius * 2 + mPaint.getTextSize();
        for (int i = 0; i < mMarks.length; i++) {
            String text = i == mMarks.length - 1 ? mMarks[i] + "+" : String.valueOf(mMarks[i]);
            mPaint.setColor(i >= mLeftIndex && i <= mRightIndex ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, getMarkX(i), textY, mPaint);
        }

        for (float x : new float[]{left, right}) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, lineY, mCursorRadius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mSelectedColor);
            canvas.drawCircle(x, lineY, mCursorRadius - mLineWidth / 2f, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMarks.length == 0 || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer cursor is taken; of two cursors on one mark, the one on the side
                // of the finger.
                float toLeft = Math.abs(x - getMarkX(mLeftIndex));
                float toRight = Math.abs(x - getMarkX(mRightIndex));
                if (toLeft < toRight || (toLeft == toRight && x < getMarkX(mLeftIndex))) {
                    mDragging = LEFT;
                } else {
                    mDragging = RIGHT;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                moveCursor(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveCursor(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveCursor(x);
                mDragging = NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void moveCursor(float x) {
        int index = getNearestMark(x);
        if (mDragging == LEFT) {
            index = Math.min(index, mRightIndex);
            if (index != mLeftIndex) {
                mLeftIndex = index;
                invalidate();
                if (mListener != null) {
                    mListener.onLeftCursorChanged(getLeftValue());
                }
            }
        } else if (mDragging == RIGHT) {
            index = Math.max(index, mLeftIndex);
            if (index != mRightIndex) {
                mRightIndex = index;
                invalidate();
                if (mListener != null) {
                    mListener.onRightCursorChanged(getRightValue());
                }
            }
        }
    }

    public interface OnCursorChangeListener {
        void onLeftCursorChanged(int value);

        void onRightCursorChanged(int value);
    }
}
