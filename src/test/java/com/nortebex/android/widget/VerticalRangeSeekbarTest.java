/*
 * Inflates the product prices layout, gives its VerticalRangeSeekbar four marks, and drives it
 * with hand-built multi-touch events. One finger holds the top cursor while a second drags the
 * bottom cursor to mid-height. The bottom cursor is expected to settle on index 1, and the
 * listener to hear the bottom change first and then the top cursor's value.
 */
package com.nortebex.android.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.nortebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vertical price bar (frag_product_prices): two fingers hold its two cursors at once.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalRangeSeekbarTest {

    /**
     * Builds a MotionEvent with one pointer per y value, numbered 0, 1 and so on, all at the same
     * x. The remaining arguments are zero, except both precisions, which are 1.
     */
    private static MotionEvent event(int action, float x, float... ys) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = ys[i];
        }
        return MotionEvent.obtain(0, 0, action, ys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void bottomCursorMovesWhileTheTopOneIsHeldAndTheListenerHearsBoth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.frag_product_prices);
        VerticalRangeSeekbar seekbar = (VerticalRangeSeekbar) activity.findViewById(R.id.seekbar);
        seekbar.setTextMarks("0", "100", "200", "∞");
        final List<String> heard = new ArrayList<>();
        seekbar.setOnCursorChangeListener(new VerticalRangeSeekbar.OnCursorChangeListener() {
            @Override
            public void onTopCursorChanged(int index, String value) {
                heard.add("top " + value);
            }

            @Override
            public void onBottomCursorChanged(int index, String value) {
                heard.add("bottom " + value);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Draws the laid-out bar once onto an offscreen bitmap of its own size before any touch
        // arrives.
        seekbar.draw(new Canvas(Bitmap.createBitmap(seekbar.getWidth(), seekbar.getHeight(), Bitmap.Config.ARGB_8888)));

        float x = seekbar.getWidth() / 2f;
        // Two pixels inside the padding at each end of the bar.
        float top = seekbar.getPaddingTop() + 2;
        float bottom = seekbar.getHeight() - seekbar.getPaddingBottom() - 2;
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        seekbar.onTouchEvent(event(MotionEvent.ACTION_DOWN, x, top));
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1, the second finger, as
        // the one going down.
        seekbar.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << second), x, top, bottom));
        seekbar.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, top, seekbar.getHeight() / 2f));
        // The second finger lifts at mid-height while the first still holds the top.
        seekbar.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << second), x, top, seekbar.getHeight() / 2f));
        seekbar.onTouchEvent(event(MotionEvent.ACTION_UP, x, top));

        assertEquals(1, seekbar.getBottomCursorIndex());
        assertEquals("[bottom 100, top 0]", heard.toString());
    }
}
