/*
 * Drives the shopping cart screen under Robolectric, checking its rows, the total label, the
 * shared cart count, removing an item, moving one to likes, and checkout. Each test starts with a
 * newly signed-in user, and any items are put in the cart through the API before the screen is
 * built. The cart loads and changes its rows asynchronously, so every check first waits with
 * idleUntil, which idles until its condition holds.
 */
package com.nortebex.android.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.CartCountObservable;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.order.CheckoutActivity;
import com.nortebex.android.model.CheckoutData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.nortebex.android.ShopTestSupport.idleUntil;
import static com.nortebex.android.ShopTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart (job 10): line items and total, remove, move to likes, checkout, the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    @Before
    public void signIn() {
        // Runs before each test: clears any stored user, then signs in a new one, so each test
        // works with its own user and not one an earlier test left stored.
        ShopTestSupport.server();
        UserInfoStore.getInstance().removeUserInfo();
        ShopTestSupport.signInNewUser();
    }

    /** Waits until the cart shows the number of rows. */
    private static void rows(final ListView list, final int count) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the ListView child count must match, so the rows are
                // laid out and getChildAt can reach them, not only loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        });
    }

    @Test
    public void removeAndMoveToLikesChangeTotalAndCountThenCheckoutTakesTheRest() {
        // Three items with quantities 1, 2 and 1, so the cart count reads 4; the total 4396.00 is
        // the sum of their line prices.
        value(APIBuilder.create().checkout("p1", 1, "M", "黑色"));
        value(APIBuilder.create().checkout("p2", 2, "S", "红色"));
        value(APIBuilder.create().checkout("p5", 1, "36", "白色"));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.listview);
        TextView total = (TextView) cart.findViewById(R.id.total_text);
        rows(list, 3);
        assertEquals("合计：¥4396.00", total.getText().toString());
        assertEquals(4, CartCountObservable.getInstance().getCount());

        // Removing row 1 takes 1798.00 off the total (4396 − 2598) and two pieces off the count (4
        // → 2), so that row held p2 with quantity 2.
        list.getChildAt(1).findViewById(R.id.ic_remove).performClick();
        rows(list, 2);
        assertEquals("合计：¥2598.00", total.getText().toString());
        assertEquals(2, CartCountObservable.getInstance().getCount());

        // Moving row 0 to likes takes p1 out of the cart (2598 − 699 = 1899 was its line) and puts
        // it first in the user's like list.
        list.getChildAt(0).findViewById(R.id.ic_like).performClick();
        rows(list, 1);
        assertEquals("合计：¥699.00", total.getText().toString());
        assertEquals(1, CartCountObservable.getInstance().getCount());
        assertEquals("p1", value(APIBuilder.create().likeProductList(1)).getProductList().get(0).getId());

        cart.findViewById(R.id.submit_btn).performClick();
        final ShoppingCartActivity c = cart;
        // Checkout starts its screen only after work on the looper, so the test waits until a
        // started activity is queued before popping it.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(c).peekNextStartedActivity() != null;
            }
        });
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        CheckoutData data = checkout.getParcelableExtra("checkout_data");
        // Only p5 is left to check out, and the amount is its 699 plus 30 more.
        assertEquals("p5", data.getCartItems().get(0).getProductId());
        assertEquals(699 + 30, data.getTotalAmount(), 0.01);
    }

    @Test
    public void anEmptyCartShowsTheEmptyStateAndRefusesCheckout() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.listview);
        // With no items the list reaches zero rows, the empty layout shows and the list's
        // container is GONE.
        rows(list, 0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, ((View) list.getParent()).getVisibility());
        cart.findViewById(R.id.submit_btn).performClick();
        // Idles the main looper so any start the checkout tap queued would have happened; none
        // did.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
