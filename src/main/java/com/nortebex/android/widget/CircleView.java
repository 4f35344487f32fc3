/*
 * Draws a filled circle centred in the view, sized to fit the smaller dimension, and overlays a
 * checked drawable while the view is selected. The colour and the drawable come from XML
 * attributes in init and can be replaced later through setters, which trigger a redraw.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nortebex.android.R;

public class CircleView extends View {
    private int mCircleColor;
    private Paint mCirclePaint;
    private Drawable mCheckedDrawable;

    public CircleView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor funnels here, so the paint and the attribute-derived state exist before
     * the first draw.
     */
    private void init(Context context, AttributeSet attrs) {
        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);

        // The circle colour defaults to fully transparent. The array is recycled right after
        // reading.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0);
        mCircleColor = ta.getColor(R.styleable.CircleView_circleColor, Color.TRANSPARENT);
        mCheckedDrawable = ta.getDrawable(R.styleable.CircleView_checkedDrawable);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidthHalf = this.getMeasuredWidth() / 2;
        int viewHeightHalf = this.getMeasuredHeight() / 2;

        // The radius is half the shorter side so the circle fits; for example, a 100x60 view gives
        // centre (50,30) and radius 30.
        int radius = Math.min(viewWidthHalf, viewHeightHalf);

        mCirclePaint.setColor(mCircleColor);
        canvas.drawCircle(viewWidthHalf, viewHeightHalf, radius, mCirclePaint);

        // The drawable keeps its intrinsic size, clamped to the view and centred; for example, a
        // 48x48 drawable in that 100x60 view gets bounds (26,6)-(74,54).
        if (isSelected() && mCheckedDrawable != null) {
            int width = Math.min(getMeasuredWidth(), mCheckedDrawable.getIntrinsicWidth());
            int height = Math.min(getMeasuredHeight(), mCheckedDrawable.getIntrinsicHeight());
            int left = viewWidthHalf - width / 2;
            int top = viewHeightHalf - height / 2;
            mCheckedDrawable.setBounds(left, top, left + width, top + height);
            mCheckedDrawable.draw(canvas);
        }
    }

    /**
     * Each setter stores the value and invalidates, so onDraw picks it up on the next frame.
     */
    public void setCircleColor(int circleColor) {
        this.mCircleColor = circleColor;
        invalidate();
    }

    public void setCheckedDrawable(Drawable checkedDrawable) {
        this.mCheckedDrawable = checkedDrawable;
        invalidate();
    }
}
