package com.nortebex.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortebex.android.R;

/**
 * <p>
 * Customized vertical seekbar with a top and a bottom cursor selecting a range.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class VerticalRangeSeekbar extends View {
    private static final String DEBUG_TAG = "RangeSeekbar.java";

    /** Indicate the direction of cursor moved. */
    private enum DIRECTION {
        TOP, BOTTOM,
    }

    private static final int DEFAULT_DURATION = 100;

    private int[] mPressedEnableState = { android.R.attr.state_pressed, android.R.attr.state_enabled };
    private int[] mUnPresseEanabledState = { -android.R.attr.state_pressed, android.R.attr.state_enabled };

    private Paint mPaint;
    private Drawable mTopCursorBG;
    private Drawable mBottomCursorBG;

    private int mPartLength;
    private int mBottomBoundary;

    private int mMaxTextWidth;
    private float[] mTextWidthArray;

    /**
     * Cursor positions are fractional mark indices, not whole marks. The top index is kept at or
     * above the bottom one by the clamps in handleTouchMove and the selection setters.
     */
    private float mTopCursorIndex = 0;
    private float mBottomCursorIndex = 1;

    private int mTextColorNormal;
    private int mTextColorSelected;
    private int mSeekbarColorSelected;
    private int mSeekbarColorNormal;

    private int mTextSize;
    private int mTextSizeSeleced;

    private int mMarginBetween;

    private int mSeekbarWidth;

    private int mDividerHeight;
    private int mDividerWidth;

    private int mDividerColor;

    private int mTopPointerID = -1;
    private int mBottomPointerID = -1;

    private int mClickDownLastX = -1;
    private int mClickDownLastY = -1;

    private int mTopPointerLastY;
    private int mBottomPointerLastY;

    private boolean mTopHited;
    private boolean mBottomHited;

    private int mDuration;

    private Rect mPaddingRect;

    private Rect mTopCursorRect;
    private Rect mBottomCursorRect;

    private RectF mSeekbarRect;
    private RectF mSeekbarRectSelected;

    private CharSequence[] mTextArray;
    private OnCursorChangeListener mListener;

    /**
     * Constructor.
     * 
     * @param context
     *            Context of application
     */
    public VerticalRangeSeekbar(Context context) {
        this(context, null, 0);
    }

    /**
     * Constructor.
     * 
     * @param context
     *            Context of application
     * @param attrs
     *            Get style from attribute set
     */
    public VerticalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     * 
     * @param context
     *            Context of application
     * @param attrs
     *            Get style from attribute set
     * @param defStyle
     *            Default style
     */
    public VerticalRangeSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes must be read first: the width array, paint and text measurements below depend
        // on the marks and sizes they set.
        this.applyConfig(context, attrs);

        if (mPaddingRect == null) {
            mPaddingRect = new Rect();
        }
        mPaddingRect.left = this.getPaddingLeft();
        mPaddingRect.top = this.getPaddingTop();
        mPaddingRect.right = this.getPaddingRight();
        mPaddingRect.bottom = this.getPaddingBottom();

        mTopCursorRect = new Rect();
        mBottomCursorRect = new Rect();

        mSeekbarRect = new RectF();
        mSeekbarRectSelected = new RectF();

        if (mTextArray != null) {
            mTextWidthArray = new float[mTextArray.length];
        }

        this.initPaint();
        this.initTextWidthArray();

        this.setWillNotDraw(false);
        this.setFocusable(true);
        this.setClickable(true);
    }

    /** Get style from xml and apply them to this view. */
    private void applyConfig(Context context, AttributeSet attrs) {
        // Without attributes every field keeps its default: null drawables, no marks and zero
        // sizes.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalRangeSeekbar);
            mDuration = a.getInteger(R.styleable.VerticalRangeSeekbar_cursorDuration, DEFAULT_DURATION);
            mTopCursorBG = a.getDrawable(R.styleable.VerticalRangeSeekbar_topCursor);
            mBottomCursorBG = a.getDrawable(R.styleable.VerticalRangeSeekbar_bottomCursor);

            mTextColorNormal = a.getColor(R.styleable.VerticalRangeSeekbar_markTextColorNormal, Color.BLACK);
            mTextColorSelected = a.getColor(R.styleable.VerticalRangeSeekbar_markTextColorSelected,
                    Color.rgb(242, 79, 115));

            mSeekbarColorNormal = a.getColor(R.styleable.VerticalRangeSeekbar_seekbarColorNormal,
                    Color.rgb(218, 215, 215));
            mSeekbarColorSelected = a.getColor(R.styleable.VerticalRangeSeekbar_seekbarColorSelected,
                    Color.rgb(242, 79, 115));

            // TypedArray.getDimension returns pixels, so these fallback values are raw pixels, not
            // dp.
            mSeekbarWidth = (int) a.getDimension(R.styleable.VerticalRangeSeekbar_seekbarWidth, 10f);
            mTextSize = (int) a.getDimension(R.styleable.VerticalRangeSeekbar_markTextSize, 15f);
            mTextSizeSeleced = (int) a.getDimension(R.styleable.VerticalRangeSeekbar_markTextSizeSelected, 15f);
            mMarginBetween = (int) a.getDimension(R.styleable.VerticalRangeSeekbar_marginBetween, 15f);

            mDividerWidth = (int) a.getDimension(R.styleable.VerticalRangeSeekbar_markDividerWidth, 15f);
            mDividerHeight = (int) a.getDimension(R.styleable.VerticalRangeSeekbar_markDividerHeight, 1f);
            mDividerColor = a.getColor(R.styleable.VerticalRangeSeekbar_markDividerColor,
                    Color.rgb(218, 215, 215));

            mTextArray = a.getTextArray(R.styleable.VerticalRangeSeekbar_textMarks);
            // Cursors start at the two ends, covering the full range.
            if (mTextArray != null && mTextArray.length > 0) {
                // Initial top cursor to the first mark.
                mTopCursorIndex = 0;

                // Initial bottom cursor to the last mark.
                mBottomCursorIndex = mTextArray.length - 1;
            }

            a.recycle();
        }
    }

    /** Initialize paint. */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);
    }

    /** Initialize width of text array. */
    private void initTextWidthArray() {
        // Get the largest text size.
        mPaint.setTextSize(Math.max(mTextSize, mTextSizeSeleced));

        if (mTextArray != null && mTextArray.length > 0) {
            float maxWidth = 0;
            int markCount = mTextArray.length;
            for (int i = 0; i < markCount; i++) {
                // mTextWidthArray must already be allocated at the marks' length. The constructor
                // and setTextMarks do so before calling here.
                mTextWidthArray[i] = mPaint.measureText(mTextArray[i].toString());
                maxWidth = Math.max(maxWidth, mTextWidthArray[i]);
            }
            mMaxTextWidth = Math.round(maxWidth);
        }
    }

    /** Keeps the padding rect in sync with the view padding. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        // The null check lets this run before the constructor has created the rect.
        if (mPaddingRect == null) {
            mPaddingRect = new Rect();
        }
        mPaddingRect.left = left;
        mPaddingRect.top = top;
        mPaddingRect.right = right;
        mPaddingRect.bottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width of cursor.
        int topCursorWidth = mTopCursorBG.getIntrinsicWidth();
        int bottomCursorWidth = mBottomCursorBG.getIntrinsicWidth();

        // Width is fixed by content, left to right: text, margin, divider, margin, bar, margin,
        // divider, margin, text. With bar 10, margin 15, text 30 and divider 15 this is 10 + 60 +
        // 60 + 30 = 160, plus horizontal padding. The parent's width spec is ignored.
        int needWidth = mSeekbarWidth + mMarginBetween * 4 + mMaxTextWidth * 2 + mDividerWidth * 2 + mPaddingRect.left
                + mPaddingRect.right;
        int widthSpec = MeasureSpec.makeMeasureSpec(needWidth, MeasureSpec.EXACTLY);
        // Height is taken from the spec's size whatever its mode, so the view fills the height it
        // is offered.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Must calculate seekbar region first, this happen after set padding.
        // Calculate seekbar rect region.
        mSeekbarRect.top = mPaddingRect.top + mTopCursorBG.getIntrinsicHeight() / 2f;
        mSeekbarRect.bottom = heightSize - mPaddingRect.bottom - mBottomCursorBG.getIntrinsicHeight() / 2f;
        mSeekbarRect.left = mPaddingRect.left + mMaxTextWidth + mMarginBetween * 2 + mDividerWidth;
        mSeekbarRect.right = mSeekbarRect.left + mSeekbarWidth;

        // Calculate seekbar selected rect region.
        mSeekbarRectSelected.left = mSeekbarRect.left;
        mSeekbarRectSelected.right = mSeekbarRect.right;

        // Must calculate part size after calculate seekbar region.
        mPartLength = (int) (mSeekbarRect.bottom - mSeekbarRect.top) / (mTextArray.length - 1);

        // Lowest y the bottom cursor's rect may reach: the track bottom plus half the cursor
        // height, which is the padding edge.
        mBottomBoundary = (int) (mSeekbarRect.bottom + mBottomCursorBG.getIntrinsicHeight() / 2);

        super.onMeasure(widthSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int markCount = mTextArray.length;

        // Draw text mark.
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColorNormal);
        for (int i = 0; i < markCount; i++) {
            // Get text and text width.
            String text = mTextArray[i].toString();
            float textWidth = mTextWidthArray[i];

            // Get text draw top-left coordinate.
            float textTop = mSeekbarRect.top + mPartLength * i - mTextSize / 2f;
            float textLeft = mSeekbarRect.left - mMarginBetween * 2 - mDividerWidth - textWidth;
            // drawText takes a baseline y, not a top. Adding the text size to a top set half a
            // size above the mark places the baseline half a size below the mark's y.
            canvas.drawText(text, textLeft, textTop + mTextSize, mPaint);
        }

        // Dividers
        for (int i = 0; i < markCount; i++) {
            // Dividers are drawn at every mark on both sides of the bar, still in the normal text
            // colour set above.
            float lineY = mSeekbarRect.top + mPartLength * i - mDividerHeight / 2;
            float lineX = mSeekbarRect.left - mMarginBetween - mDividerWidth;
            canvas.drawLine(lineX, lineY, lineX + mDividerWidth, lineY + mDividerHeight, mPaint);

            lineX = mSeekbarRect.right + mMarginBetween;
            canvas.drawLine(lineX, lineY, lineX + mDividerWidth, lineY + mDividerHeight, mPaint);
        }

        // Draw selected text.
        mSeekbarRectSelected.top = mSeekbarRect.top + mPartLength * mTopCursorIndex;
        mSeekbarRectSelected.bottom = mSeekbarRect.top + mPartLength * mBottomCursorIndex;

        mPaint.setColor(mTextColorSelected);
        mPaint.setTextSize(mTextSizeSeleced);

        // Get selected text draw top-left coordinate.
        float textTop = mSeekbarRectSelected.top - mTextSizeSeleced / 2f;
        float textLeft = mSeekbarRect.right + mMarginBetween * 2 + mDividerWidth;
        // The current values of both cursors are drawn right of the bar, level with each cursor.
        canvas.drawText(this.getTopValue(), textLeft, textTop + mTextSizeSeleced, mPaint);

        textTop = mSeekbarRectSelected.bottom - mTextSizeSeleced / 2f;
        textLeft = mSeekbarRect.right + mMarginBetween * 2 + mDividerWidth;
        canvas.drawText(this.getBottomValue(), textLeft, textTop + mTextSizeSeleced, mPaint);

        // The whole track is drawn in the selected colour only when the indices are exactly 0 and
        // last. Any fractional position falls to the two-colour branch.
        if (mTopCursorIndex == 0 && mBottomCursorIndex == markCount - 1) {
            // Draw selected seekbar.
            mPaint.setColor(mSeekbarColorSelected);
            canvas.drawRect(mSeekbarRect, mPaint);
        } else {
            // Draw normal seekbar.
            mPaint.setColor(mSeekbarColorNormal);
            canvas.drawRect(mSeekbarRect, mPaint);

            // Draw selected seekbar.
            mPaint.setColor(mSeekbarColorSelected);
            canvas.drawRect(mSeekbarRectSelected, mPaint);
        }

        int cursorWidth, cursorHeight, cursorLeft, cursorTop;

        // Top Cursor, horizontally centered on the seekbar.
        cursorWidth = mTopCursorBG.getIntrinsicWidth();
        cursorHeight = mTopCursorBG.getIntrinsicHeight();
        cursorTop = (int) (mSeekbarRectSelected.top - cursorHeight / 2f);
        // Centres the cursor on the bar using integer halves. A 10px bar and a 21px cursor give 5
        // - 10 = -5px.
        cursorLeft = (int) (mSeekbarRect.left + mSeekbarWidth / 2 - cursorWidth / 2);
        mTopCursorRect.left = cursorLeft;
        mTopCursorRect.top = cursorTop;
        mTopCursorRect.right = cursorLeft + cursorWidth;
        mTopCursorRect.bottom = cursorTop + cursorHeight;

        // Draw top cursor.
        mTopCursorBG.setBounds(mTopCursorRect);
        mTopCursorBG.draw(canvas);

        // Bottom Cursor
        cursorWidth = mBottomCursorBG.getIntrinsicWidth();
        cursorHeight = mBottomCursorBG.getIntrinsicHeight();
        cursorTop = (int) (mSeekbarRectSelected.bottom - cursorHeight / 2f);
        cursorLeft = (int) (mSeekbarRectSelected.left + mSeekbarWidth / 2 - cursorWidth / 2);
        mBottomCursorRect.left = cursorLeft;
        mBottomCursorRect.top = cursorTop;
        mBottomCursorRect.right = cursorLeft + cursorWidth;
        mBottomCursorRect.bottom = cursorTop + cursorHeight;

        // Draw bottom cursor.
        mBottomCursorBG.setBounds(mBottomCursorRect);
        mBottomCursorBG.draw(canvas);
    }

    /**
     * Turns a fractional index into display text. If both neighbouring marks are digits only, the
     * value is interpolated. For marks "10" and "20" at index 1.25 the result is 10 + 10 * 0.25 =
     * 12.5, which rounds to "13". If either neighbour has other characters, that mark's text is
     * shown as is, the earlier mark checked first.
     */
    private String getCursorValue(float index) {
        if (index <= 0) {
            return mTextArray[0].toString();
        } else {
            // Get the mark index just before the cursor.
            int preIndex = (int) Math.floor(index);

            // Get the mark index just after the cursor.
            int nextIndex = preIndex + 1;

            // At or past the last mark there is no next mark to interpolate toward, so the last
            // text is returned.
            if (nextIndex >= mTextArray.length) {
                return mTextArray[mTextArray.length - 1].toString();
            } else {
                if (!TextUtils.isDigitsOnly(mTextArray[preIndex])) {
                    return mTextArray[preIndex].toString();
                } else if (!TextUtils.isDigitsOnly(mTextArray[nextIndex])) {
                    return mTextArray[nextIndex].toString();
                }
                // Get the two number.
                int leftValue = Integer.parseInt(mTextArray[preIndex].toString());
                int rightValue = Integer.parseInt(mTextArray[nextIndex].toString());

                // Interpolate between the two numbers.
                float fraction = index - preIndex;
                return String.valueOf(Math.round(leftValue + (rightValue - leftValue) * fraction));
            }
        }
    }

    /** Get top cursor highlight text. */
    public String getTopValue() {
        return this.getCursorValue(mTopCursorIndex);
    }

    /** Get bottom cursor highlight text. */
    public String getBottomValue() {
        return this.getCursorValue(mBottomCursorIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getParent() != null) {
            // Stops a scrolling parent from taking over the gesture while a cursor is dragged
            // vertically.
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getActionMasked();
        switch (action) {
        // onTouchUp
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            this.handleTouchUp(event);
            // Click-down coordinates are reset only when the last finger leaves or the gesture is
            // cancelled.
            mClickDownLastX = -1;
            mClickDownLastY = -1;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            this.handleTouchUp(event);
            break;
        // onTouchDown
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            this.handleTouchDown(event);
            break;
        // onTouchMove
        case MotionEvent.ACTION_MOVE:
            this.handleTouchMove(event);
        }
        return super.onTouchEvent(event);
    }

    /** Handle touch down. */
    private void handleTouchDown(MotionEvent event) {
        // The pointer index comes from the action bits. For ACTION_DOWN it is 0, and for
        // POINTER_DOWN it names the finger that just went down.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int downX = (int) event.getX(pointerIndex);
        int downY = (int) event.getY(pointerIndex);

        // Hit testing uses the cursor rects computed in onDraw. Before the first draw they are
        // empty and contain no point, so no cursor can be grabbed.
        if (mTopCursorRect.contains(downX, downY)) {
            if (!mTopHited) {
                mTopPointerLastY = downY;
                mTopCursorBG.setState(mPressedEnableState);

                // The pointer ID, not the index, is stored, because indices can shift as other
                // fingers go up. This lets two fingers drag the two cursors at once.
                mTopPointerID = event.getPointerId(pointerIndex);
                mTopHited = true;
                invalidate();
            }
        } else if (mBottomCursorRect.contains(downX, downY)) {
            if (!mBottomHited) {
                mBottomPointerLastY = downY;
                mBottomCursorBG.setState(mPressedEnableState);

                mBottomPointerID = event.getPointerId(pointerIndex);
                mBottomHited = true;
                invalidate();
            }
        }
    }

    /** Handle touch up. */
    private void handleTouchUp(MotionEvent event) {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerIDTemp = event.getPointerId(pointerIndex);
        boolean cancel = event.getActionMasked() == MotionEvent.ACTION_CANCEL;

        // Only the finger that grabbed a cursor releases it. Other fingers going up leave both
        // cursors held; a cancelled gesture releases both. The listener hears the released mark.
        if (cancel || pointerIDTemp == mTopPointerID) {
            if (mTopHited) {
                mTopPointerLastY = 0;
                mTopCursorBG.setState(mUnPresseEanabledState);

                mTopPointerID = -1;
                mTopHited = false;
                triggleCallback(true, (int) mTopCursorIndex);
                invalidate();
            }
        }
        if (cancel || pointerIDTemp == mBottomPointerID) {
            if (mBottomHited) {
                mBottomPointerLastY = 0;
                mBottomCursorBG.setState(mUnPresseEanabledState);

                mBottomPointerID = -1;
                mBottomHited = false;
                triggleCallback(false, (int) mBottomCursorIndex);
                invalidate();
            }
        }
    }

    /** Handle touch move. */
    private void handleTouchMove(MotionEvent event) {
        topCursor:
        if (mTopHited && mTopPointerID != -1) {
            int whichPointerIndex = event.findPointerIndex(mTopPointerID);
            float nowY = event.getY(whichPointerIndex);

            // The last Y is stored truncated to an int, so each step's delta is measured from a
            // whole pixel.
            float diffY = nowY - mTopPointerLastY;
            mTopPointerLastY = (int) nowY;

            DIRECTION scrollDirection;
            // A zero delta counts as BOTTOM, so it never triggers the early exit for a top
            // cursor already at the first mark.
            if (diffY < 0) {
                scrollDirection = DIRECTION.TOP;
            } else {
                scrollDirection = DIRECTION.BOTTOM;
            }

            if (scrollDirection == DIRECTION.TOP && mTopCursorIndex == 0) {
                // The top cursor stops handling when it is on the first.
                // Because the top cursor cannot exceed the start.
                break topCursor;
            }

            // Dragging above the top padding snaps the top cursor exactly to the first mark rather
            // than applying the delta.
            if (mTopCursorRect.top + diffY < mPaddingRect.top) {

                mTopCursorIndex = 0;
                invalidate();
                break topCursor;

            }
            // Limits the move so the top cursor's rect ends where the bottom cursor's rect begins
            // and never overlaps it.
            if (mTopCursorRect.bottom + diffY >= mBottomCursorRect.top) {
                // When the top cursor not pass the bottom cursor,
                // set the deltaY to the max we can scroll.
                diffY = mBottomCursorRect.top - mTopCursorRect.bottom;
            }

            if (diffY == 0) {
                // When deltaY equals 0, we do not invalidate view.
                break topCursor;
            }

            // Converts the pixel drag into a fractional index change, so cursors rest between
            // marks. With a 100px part, a 50px drag moves the index by 0.5.
            float changeIndex = diffY / mPartLength;
            mTopCursorIndex += changeIndex;
            invalidate();
        }

        if (mBottomHited && mBottomPointerID != -1) {
            // Measure delta Y.
            int whichPointerIndex = event.findPointerIndex(mBottomPointerID);
            float nowY = event.getY(whichPointerIndex);

            float diffY = nowY - mBottomPointerLastY;
            mBottomPointerLastY = (int) nowY;

            DIRECTION scrollDirection;
            if (diffY < 0) {
                scrollDirection = DIRECTION.TOP;
            } else {
                scrollDirection = DIRECTION.BOTTOM;
            }

            if (scrollDirection == DIRECTION.BOTTOM && mBottomCursorIndex == mTextArray.length - 1) {
                return;
            }

            // Limits the move so the bottom cursor's rect never goes below mBottomBoundary.
            if (mBottomCursorRect.bottom + diffY > mBottomBoundary) {
                diffY = mBottomBoundary - mBottomCursorRect.bottom;
            }

            if (scrollDirection == DIRECTION.BOTTOM && mBottomCursorIndex == mTextArray.length - 1) {
                // Touch event stop handling when the bottom cursor is on the last.
                // Because the bottom cursor cannot exceed the end.
                return;
            }

            // Limits the move so the bottom cursor's rect never rises past the top cursor's rect.
            if (mBottomCursorRect.top + diffY < mTopCursorRect.bottom) {
                // When the bottom cursor not pass the top cursor,
                // set the deltaY to the max we can scroll.
                diffY = mTopCursorRect.bottom - mBottomCursorRect.top;
            }

            if (diffY == 0) {
                // When deltaY equals 0, we do not invalidate view.
                return;
            }
            float changeIndex = diffY / mPartLength;
            mBottomCursorIndex += changeIndex;
            invalidate();
        }
    }

    private void triggleCallback(boolean top, int index) {
        if (mListener != null) {
            if (top) {
                mListener.onTopCursorChanged(index, mTextArray[index].toString());
            } else {
                mListener.onBottomCursorChanged(index, mTextArray[index].toString());
            }
        }
    }

    /** Set top seekbar cursor selecton. */
    public void setTopSelection(int index) {
        // The top cursor may be set to marks 0 through length - 2, leaving room for the bottom
        // one. An index at or below the bottom cursor puts the top cursor one mark above it. The
        // listener hears the new mark.
        if (index >= mTextArray.length - 1 || index < 0) {
            throw new IllegalArgumentException("Index should from 0 to size of text array minus 2!");
        } else if (index != mTopCursorIndex) {
            if (index >= mBottomCursorIndex) {
                mTopCursorIndex = mBottomCursorIndex - 1;
            } else {
                mTopCursorIndex = index;
            }
            triggleCallback(true, (int) mTopCursorIndex);
            invalidate();
        }
    }

    /** Set bottom seekbar cursor selection. */
    public void setBottomSelection(int index) {
        // The bottom cursor may be set to marks 1 through length - 1. An index at or above the top
        // cursor puts the bottom cursor one mark below it.
        if (index >= mTextArray.length || index <= 0) {
            throw new IllegalArgumentException("Index should from 1 to size of text array minus 1!");
        } else if (index != mBottomCursorIndex) {
            if (index <= mTopCursorIndex) {
                mBottomCursorIndex = mTopCursorIndex + 1;
            } else {
                mBottomCursorIndex = index;
            }
            triggleCallback(false, (int) mBottomCursorIndex);
            invalidate();
        }
    }

    /**
     * Set top seekbar cursor drawable.
     * 
     * @param cursor
     *            Drawable of the cursor.
     */
    public void setTopCursorBackground(Drawable cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("Do you want to make left cursor invisible?");
        }
        mTopCursorBG = cursor;
        requestLayout();
        invalidate();
    }

    /**
     * Set top seekbar cursor drawable.
     * 
     * @param resID
     *            Resource ID of the cursor drawable.
     */
    public void setTopCursorBackground(int resID) {
        if (resID < 0) {
            throw new IllegalArgumentException("Do you want to make left cursor invisible?");
        }
        mTopCursorBG = getResources().getDrawable(resID);
        requestLayout();
        invalidate();
    }

    /**
     * Set bottom seekbar cursor drawable.
     * 
     * @param cursor
     *            Drawable of the cursor.
     */
    public void setBottomCursorBackground(Drawable cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("Do you want to make right cursor invisible?");
        }
        mBottomCursorBG = cursor;
        requestLayout();
        invalidate();
    }

    /**
     * Set bottom seekbar cursor drawable.
     * 
     * @param resID
     *            Resource ID of the cursor drawable.
     */
    public void setBottomCursorBackground(int resID) {
        if (resID < 0) {
            throw new IllegalArgumentException("Do you want to make right cursor invisible?");
        }
        mBottomCursorBG = getResources().getDrawable(resID);
        requestLayout();
        invalidate();
    }

    /**
     * Set normal text mark color.
     * 
     * @param color
     *            New color of normal text mark.
     */
    public void setTextMarkColorNormal(int color) {
        // A colour of 0 is fully transparent, so it is rejected.
        if (color == Color.TRANSPARENT) {
            throw new IllegalArgumentException("Do you want to make text mark invisible?");
        }
        mTextColorNormal = color;
        invalidate();
    }

    /**
     * Set selected text mark color.
     * 
     * @param color
     *            New color of selected text mark.
     */
    public void setTextMarkColorSelected(int color) {
        if (color == Color.TRANSPARENT) {
            throw new IllegalArgumentException("Do you want to make text mark invisible?");
        }
        mTextColorSelected = color;
        invalidate();
    }

    /**
     * Set new seekbar color.
     * 
     * @param color
     *            New color of normal seekbar.
     */
    public void setSeekbarColorNormal(int color) {
        if (color == Color.TRANSPARENT) {
            throw new IllegalArgumentException("Do you want to make seekbar invisible?");
        }
        mSeekbarColorNormal = color;
        invalidate();
    }

    /**
     * Set new selected seekbar color.
     * 
     * @param color
     *            New color of selected seekbar.
     */
    public void setSeekbarColorSelected(int color) {
        if (color == Color.TRANSPARENT) {
            throw new IllegalArgumentException("Do you want to make seekbar invisible?");
        }
        mSeekbarColorSelected = color;
        invalidate();
    }

    /**
     * Set seekbar width.
     * 
     * @param width
     *            New width of seekbar, note that this must be greater than 0.
     */
    public void setSeekbarWidth(int width) {
        if (width <= 0) {
            throw new IllegalArgumentException("Height of seekbar can not less than 0!");
        }
        mSeekbarWidth = width;
        requestLayout();
        invalidate();
    }

    /**
     * Set space between text mark and seekbar.
     * 
     * @param space
     *            Space between text mark and seekbar.
     */
    public void setSpaceBetween(int space) {
        if (space < 0) {
            throw new IllegalArgumentException("Space between text mark and seekbar can not less than 0!");
        }
        mMarginBetween = space;
        requestLayout();
        invalidate();
    }

    /**
     * Sets a new text array.
     * 
     * @param marks
     *            Text marks of the seekbar.
     */
    public void setTextMarks(CharSequence... marks) {
        // Replacing the marks resets both cursors to the ends and remeasures every label before
        // relayout.
        if (marks == null || marks.length == 0) {
            throw new IllegalArgumentException("Text array is null, how can i do...");
        }
        mTextArray = marks;
        // Initial top cursor to the first mark.
        mTopCursorIndex = 0;

        // Initial bottom cursor to the last mark.
        mBottomCursorIndex = mTextArray.length - 1;

        mTextWidthArray = new float[marks.length];

        initTextWidthArray();

        requestLayout();
        invalidate();
    }

    /**
     * Set text mark text size.
     * 
     * @param size
     *            Size of text mark.
     */
    public void setTextMarkSize(int size) {
        // Negative sizes are ignored silently.
        if (size >= 0) {
            mTextSize = size;
            mPaint.setTextSize(size);
            initTextWidthArray();
            requestLayout();
            invalidate();
        }
    }

    /** Get top cursor select index. */
    public int getTopCursorIndex() {
        // The fractional index is truncated toward zero, so 2.7 reports mark 2.
        return (int) mTopCursorIndex;
    }

    /** Get bottom cursor select index. */
    public int getBottomCursorIndex() {
        return (int) mBottomCursorIndex;
    }

    /** Set cursor change listener. */
    public void setOnCursorChangeListener(OnCursorChangeListener l) {
        mListener = l;
    }

    public interface OnCursorChangeListener {
        void onTopCursorChanged(int index, String value);

        void onBottomCursorChanged(int index, String value);
    }
}
