/*
 * Drives the product screen for product p1 in Robolectric against the shop server and checks what
 * it shows and which activity each tap starts. The open helper builds the screen and polls until
 * the loaded title appears, so later assertions see fetched data. The started helper drains the
 * main looper before reading the next started intent, because some taps start activities only from
 * posted work. Every test begins signed out. The buying and liking tests sign a new user in
 * partway through, so both sides of the sign-in gate run.
 */
package com.nortebex.android.activity.product;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.ShoppingCartActivity;
import com.nortebex.android.activity.SignInActivity;
import com.nortebex.android.activity.SizeHelperActivity;
import com.nortebex.android.activity.order.CheckoutActivity;
import com.nortebex.android.model.CheckoutData;
import com.nortebex.android.model.LineItem;
import com.nortebex.android.widget.CartCountActionView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.nortebex.android.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Product detail (job 9): the product from the shop, its images, options, the buy dialog, likes,
 * share, size helper, customer service, recommendations and the cart action.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    @Before
    public void signOut() {
        // The returned server is unused here. Removing the stored user info makes each test start
        // signed out, which the buy test relies on to meet the sign-in prompt first.
        ShopTestSupport.server();
        UserInfoStore.getInstance().removeUserInfo();
    }

    /** Opens product p1 (two colours, three sizes) and waits for its details. */
    private static ProductActivity open() {
        Intent i = new Intent().putExtra(ProductActivity.EXTRA_PRODUCT_ID, "p1");
        final ProductActivity product = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
        // Setup does not wait for the network reply, so this polls until the activity title equals
        // the product name from the server, the sign that the details are bound.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Nordvik 羊毛大衣".equals(String.valueOf(product.getTitle()));
            }
        });
        return product;
    }

    /**
     * Returns the class name of the next activity that the given one started. If nothing was
     * started, getNextStartedActivity gives null and getComponent throws a NullPointerException.
     */
    private static String started(android.app.Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void productShowsImagesOptionsRecommendationsAndItsLinks() {
        final ProductActivity product = open();
        // The price is shown with a currency sign and two decimals.
        assertEquals("¥1899.00", ((TextView) product.findViewById(R.id.price_text)).getText().toString());
        // The two colours are joined by a comma with no space.
        assertEquals("黑色,灰色", ((TextView) product.findViewById(R.id.color_text)).getText().toString());
        ViewPager pager = (ViewPager) product.findViewById(R.id.image_view_paper);
        // The pager has one page per product image, two for p1.
        assertEquals(2, pager.getAdapter().getCount());
        // Recommendations arrive separately from the details, so they need their own wait.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) product.findViewById(R.id.recommend_products_layout).findViewById(R.id.recycler_view);
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });

        // Tapping the second image opens the full-screen gallery, which is expected to start at
        // index 1, the tapped position.
        pager.getChildAt(1).performClick();
        Intent images = shadowOf(product).getNextStartedActivity();
        ProductImagesActivity full = Robolectric.buildActivity(ProductImagesActivity.class, images).setup().get();
        ViewPager fullPager = (ViewPager) full.findViewById(R.id.image_view_paper);
        assertEquals(1, fullPager.getCurrentItem());
        // Tapping a full-screen image finishes the gallery.
        fullPager.getChildAt(0).performClick();
        assertTrue(full.isFinishing());

        // Sharing goes through a system chooser rather than a fixed target.
        product.findViewById(R.id.share_layout).performClick();
        Intent share = shadowOf(product).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        product.findViewById(R.id.size_help_text).performClick();
        // The size helper intent is built into a real activity so that its title and its four
        // pages can be read.
        SizeHelperActivity sizes = Robolectric.buildActivity(SizeHelperActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
        assertEquals("女士尺码", sizes.getTitle().toString());
        assertEquals(4, ((ViewPager) sizes.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The customer-service tap may start its activity from posted work, hence started() and
        // its looper idle.
        product.findViewById(R.id.service_layout).performClick();
        assertEquals(MQConversationActivity.class.getName(), started(product));
    }

    @Test
    public void recreatedProductShowsItsRecommendationsOnce() {
        Intent i = new Intent().putExtra(ProductActivity.EXTRA_PRODUCT_ID, "p1");
        // Recreating after setup repeats onCreate. Exactly one child in the recommendation
        // container shows the recommendations were not added a second time.
        ActivityController<ProductActivity> product = Robolectric.buildActivity(ProductActivity.class, i).setup();
        product.recreate();
        assertEquals(1, ((ViewGroup) product.get().findViewById(R.id.recommend_products_layout)).getChildCount());
    }

    @Test
    public void buyingAsksForSignInThenPutsTheChoiceInTheCartAndLeadsToCheckout() {
        ProductActivity product = open();
        // While signed out, the picker's next button raises an alert whose positive button leads
        // to sign-in instead of the cart.
        product.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.next_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SignInActivity.class.getName(), started(product));

        ShopTestSupport.signInNewUser();
        product.findViewById(R.id.submit_btn).performClick();
        // Child indexes pick the second colour, third size and third quantity. The expected
        // parameter string shows size L and quantity 2, so the quantity group's third child stands
        // for 2.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) picker.findViewById(R.id.color_group)).getChildAt(1).performClick();
        ((ViewGroup) picker.findViewById(R.id.size_group)).getChildAt(2).performClick();
        ((ViewGroup) picker.findViewById(R.id.quantity_group)).getChildAt(2).performClick();
        picker.findViewById(R.id.next_btn).performClick();
        final ProductActivity p = product;
        // Adding to the cart and opening checkout wait on the server. Peeking leaves the queued
        // intent in place for the getNextStartedActivity call that follows.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(p).peekNextStartedActivity() != null;
            }
        });
        Intent checkout = shadowOf(product).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout intent carries the cart items under checkout_data; only the first item is
        // checked.
        LineItem item = ((CheckoutData) checkout.getParcelableExtra("checkout_data")).getCartItems().get(0);
        assertEquals("颜色：灰色  尺寸：L  数量：2", item.getParamString());
    }

    @Test
    public void likeUnlikeAndTheCartActionWithItsCount() {
        ShopTestSupport.signInNewUser();
        // This puts three units of p2 in the cart through the API before the screen opens, so the
        // cart badge later has a known count of 3 to wait for.
        ShopTestSupport.value(APIBuilder.create().checkout("p2", 3, "S", "红色"));
        final ProductActivity product = open();
        View like = product.findViewById(R.id.like_layout);
        final View liked = product.findViewById(R.id.like_view);
        // Liking is asynchronous: the test waits for the like view's selected state, then asks the
        // server whether p1 heads page 1 of liked products.
        like.performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return liked.isSelected();
            }
        });
        assertEquals("p1", ShopTestSupport.value(APIBuilder.create().likeProductList(1)).getProductList().get(0).getId());
        // A second tap unlikes, and the server's liked list becomes empty again.
        like.performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !liked.isSelected();
            }
        });
        assertTrue(ShopTestSupport.value(APIBuilder.create().likeProductList(1)).getProductList().isEmpty());

        Toolbar toolbar = (Toolbar) product.findViewById(R.id.toolbar);
        // The cart badge is the action view of the toolbar's cart menu item, and its count loads
        // asynchronously.
        final CartCountActionView cart = (CartCountActionView) toolbar.getMenu().findItem(R.id.menu_cart).getActionView();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) cart.findViewById(R.id.cart_count_text)).getText().toString().equals("3");
            }
        });
        cart.performClick();
        assertEquals(ShoppingCartActivity.class.getName(), started(product));
    }
}
