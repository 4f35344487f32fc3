/*
 * Inflates the buy dialog's layout and clicks the minus and plus children of its QuantityLayout.
 * The count is expected to start at 1, rise by one for each plus, and stop at 1 instead of
 * reaching 0.
 */
package com.nortebex.android.widget;

import android.app.Activity;
import android.view.View;

import com.nortebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The quantity of the buy dialog (dialog_choose_parameter): minus, count, plus.
 */
@RunWith(RobolectricTestRunner.class)
public class QuantityLayoutTest {

    @Test
    public void plusAndMinusChangeTheCountWhichNeverGoesBelowOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.dialog_choose_parameter);
        QuantityLayout quantityLayout = (QuantityLayout) activity.findViewById(R.id.quantity_group);
        // Minus and plus are found by position, so reordering the layout's children breaks this
        // test.
        View minus = quantityLayout.getChildAt(0);
        View plus = quantityLayout.getChildAt(2);
        assertEquals(1, quantityLayout.getQuantity());

        plus.performClick();
        plus.performClick();
        assertEquals(3, quantityLayout.getQuantity());

        minus.performClick();
        minus.performClick();
        minus.performClick();
        // Three presses from 3 would reach 0, but the third is expected to leave the count at 1.
        assertEquals(1, quantityLayout.getQuantity());
    }
}
