/*
 * Inflates the filter screen's price layout, gives its RangeSeekbar five marks, and records each
 * value the listener reports as a min or max line. One test drags with touch events across the
 * measured width. The other sets bounds through updateLeftValue and updateRightValue, which return
 * whether the value was taken.
 */
package com.nortebex.android.widget;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nortebex.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The price range of the filter screen (item_filter_price), dragged with a finger.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekbarTest {

    private RangeSeekbar mSeekbar;
    private float mWidth;
    private final List<String> mReported = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.item_filter_price);
        mSeekbar = (RangeSeekbar) activity.findViewById(R.id.price_seekbar);
        mSeekbar.setTextMarks(new int[]{0, 100, 200, 500, 1000});
        mSeekbar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
            @Override
            public void onLeftCursorChanged(int value) {
                mReported.add("min " + value);
            }

            @Override
            public void onRightCursorChanged(int value) {
                mReported.add("max " + value);
            }
        });
        // Runs the layout so that getWidth gives the real width on which every drag position is
        // based.
        shadowOf(Looper.getMainLooper()).idle();
        mWidth = mSeekbar.getWidth();
    }

    /**
     * Sends a down, a move and an up at height 20, making each drag one whole gesture from fromX
     * to toX.
     */
    private void drag(float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        mSeekbar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        mSeekbar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
        mSeekbar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    @Test
    public void cursorsReportTheirMarksAndTheLastMarkHasNoUpperBound() {
        // One pixel inside the right edge, so the touch stays within the view.
        float end = mWidth - 1;
        float middle = mWidth / 2;
        drag(end, middle);
        drag(end, end);
        drag(0, middle);
        drag(middle, end);

        // the left cursor stops where the right one is
        assertEquals(4, mReported.size());
        // The middle of the width is the third of the five marks, read as 200.
        assertEquals("max 200", mReported.get(0));
        // Back at the last mark, the right cursor reports Integer.MAX_VALUE instead of 1000.
        assertEquals("max " + Integer.MAX_VALUE, mReported.get(1));
        assertEquals("min 200", mReported.get(2));
        assertEquals("min 1000", mReported.get(3));
    }

    @Test
    public void typedValuesAreTakenOnlyInsideTheOtherBound() {
        assertTrue(mSeekbar.updateLeftValue(150));
        assertTrue(mSeekbar.updateRightValue(500));
        // 600 is above the right bound of 500 and 50 is below the left bound of 150, so both are
        // refused.
        assertFalse(mSeekbar.updateLeftValue(600));
        assertFalse(mSeekbar.updateRightValue(50));
        // Values set this way are not passed on to the listener.
        assertTrue(mReported.isEmpty());
    }
}
