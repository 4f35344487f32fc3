/*
 * Runs the checkout, payment and order screens under Robolectric against the shop server reached
 * through ShopTestSupport, with a new user signed in before each test. Orders are made through the
 * API by order(), which adds an address only when the user has none, checks out one item and
 * submits it. Screens are then built from the intents earlier screens started, read through
 * next(), which waits for a start and consumes it. Payment results are steered by a static
 * sPaidForTest flag on the PayTask and WXAPIFactory classes, set by reflection and reset after
 * each test, while server().markPaid and closeOrder change what the shop reports.
 */
package com.nortebex.android.activity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.AddAddressActivity;
import com.nortebex.android.activity.AddressListActivity;
import com.nortebex.android.activity.ShoppingCartActivity;
import com.nortebex.android.activity.home.HomeActivity;
import com.nortebex.android.model.Address;
import com.nortebex.android.model.CheckoutData;
import com.nortebex.android.model.Order;
import com.nortebex.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static com.nortebex.android.ShopTestSupport.idleUntil;
import static com.nortebex.android.ShopTestSupport.server;
import static com.nortebex.android.ShopTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout (job 11), payment (job 12) and orders (job 13), against the stand-in shop whose
 * billing answers unpaid unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void signIn() {
        server();
        UserInfoStore.getInstance().removeUserInfo();
        ShopTestSupport.signInNewUser();
    }

    /**
     * Both flags go back to false after every test, so a test that sets one to paid cannot make a
     * later test's payment succeed.
     */
    @After
    public void unpaid() throws Exception {
        setPaid(PayTask.class, false);
        setPaid(WXAPIFactory.class, false);
    }

    /** The billing stand-ins answer unpaid; only this test code makes them answer paid. */
    private static void setPaid(Class<?> billingStandIn, boolean paid) throws Exception {
        // getDeclaredField only sees fields declared on that exact class; a missing field throws
        // NoSuchFieldException and fails the test.
        Field field = billingStandIn.getDeclaredField("sPaidForTest");
        field.setAccessible(true);
        // The field is static, so the target object is null.
        field.setBoolean(null, paid);
    }

    /**
     * Adds an address through the API with a fixed phone and location; only the name differs
     * between calls.
     */
    private static void addAddress(String name) {
        Address a = new Address();
        a.setName(name);
        a.setPhone("13900000000");
        a.setProvince("浙江省");
        a.setCity("杭州市");
        a.setStreet("文三路 1 号");
        value(APIBuilder.create().addNewAddress(a));
    }

    /** An order of one of the product, in the size and colour, to the user's first address. */
    private static Order order(String productId, String size, String color) {
        // The address is added only when the list is empty, so repeated calls in one test share
        // the first address instead of adding more.
        if (value(APIBuilder.create().addressList()).isEmpty()) addAddress("林一");
        CheckoutData data = value(APIBuilder.create().checkout(productId, 1, size, color));
        // Submits to the address chosen by checkout, which is the one name_text shows in the
        // detail test.
        return value(APIBuilder.create().submitOrder(data.getAddress().getId()));
    }

    /** Waits for the screen to start another and gives its intent. */
    private static Intent next(final Activity from) {
        // peekNextStartedActivity leaves the intent in place; only once one exists does
        // getNextStartedActivity take it, so each next() call consumes exactly one start.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static String nextName(Activity from) {
        return next(from).getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the controller rather than the activity, so a test can later deliver a new intent to
     * the same screen; the extras carry the order number and total.
     */
    private static ActivityController<OrderPaymentActivity> payment(Order order) {
        return Robolectric.buildActivity(OrderPaymentActivity.class, new Intent().putExtra("order_number",
                order.getOrderNumber()).putExtra("amount", order.getTotalAmount())).setup();
    }

    @Test
    public void checkoutShowsTheDefaultAddressTakesOneAddedInTheListAndSubmittingOpensPayment() {
        // The address exists before checkout, so the checkout data carries it as the default.
        addAddress("林一");
        CheckoutData data = value(APIBuilder.create().checkout("p1", 1, "M", "黑色"));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                new Intent().putExtra("checkout_data", data)).setup().get();
        assertEquals("林一", text(checkout, R.id.name_text));
        assertEquals("国际直邮 ¥60.00", text(checkout, R.id.shipping_method_value));
        // The 1959.00 total is the amount the payment intent must carry after submitting.
        assertEquals("合计：¥1959.00", text(checkout, R.id.total_text));

        // The first child of the address card opens the address list and waits for its result.
        ViewGroup card = (ViewGroup) checkout.findViewById(R.id.address_group).findViewById(R.id.content_layout);
        card.getChildAt(0).performClick();
        Intent choose = next(checkout);
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, choose).setup().get();
        // The list is the second child of the content layout; its rows load asynchronously and are
        // polled.
        final ListView list = (ListView) ((ViewGroup) addresses.findViewById(R.id.content_layout)).getChildAt(1);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With one address the list shows two rows, and the second row opens
                // AddAddressActivity.
                return list.getChildCount() == 2;
            }
        });
        list.getChildAt(1).performClick();
        Intent add = next(addresses);
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        // The address is added through the API instead of through AddAddressActivity; the OK
        // result makes the list reload to three rows.
        addAddress("王二");
        shadowOf(addresses).receiveResult(add, Activity.RESULT_OK, null);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        // Position 1 now picks the new address, and the list screen finishes with it as its
        // result.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(addresses.isFinishing());
        // The list's result code and intent are handed to checkout by hand, since the two
        // activities were built separately.
        shadowOf(checkout).receiveResult(choose, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("王二", text(checkout, R.id.name_text));

        checkout.findViewById(R.id.submit_btn).performClick();
        Intent pay = next(checkout);
        assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1959f, pay.getFloatExtra("amount", 0), 0.01);
        assertTrue(checkout.isFinishing());
        // Checkout is finishing already, but the cart only finishes once the main looper runs the
        // work that submitting posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cart.isFinishing());
        // The shop's copy of the order shows that the address picked in the list was used, not the
        // default one.
        Order order = value(APIBuilder.create().getOrder(pay.getStringExtra("order_number")));
        assertEquals("王二", order.getShippingUserName());
    }
    @Test
    public void unpaidAlipayOrWechatLeadsToPayFailedWithLinksToTheOrderAndTheList() {
        // Both billing flags are false here, so each payment attempt answers unpaid.
        Order order = order("p5", "36", "白色");
        OrderPaymentActivity payment = payment(order).get();
        // The amount extra is shown as ¥729.00, the total for p5 in this size and colour.
        assertEquals("¥729.00", text(payment, R.id.amount_text));
        payment.findViewById(R.id.submit_btn).performClick();
        Intent failed = next(payment);
        assertEquals(PayFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertTrue(payment.isFinishing());
        PayFailedActivity failedScreen = Robolectric.buildActivity(PayFailedActivity.class, failed).setup().get();
        // return_home_btn opens OrderListActivity, while view_order_btn opens a screen for this
        // order number.
        failedScreen.findViewById(R.id.return_home_btn).performClick();
        assertEquals(OrderListActivity.class.getName(), nextName(failedScreen));
        failedScreen.findViewById(R.id.view_order_btn).performClick();
        Intent detail = next(failedScreen);
        assertEquals(order.getOrderNumber(), detail.getStringExtra("order_number"));

        // A second payment screen, kept as a controller so WeChat's answer can be delivered to it
        // with newIntent.
        ActivityController<OrderPaymentActivity> wechat = payment(order);
        payment = wechat.get();
        payment.findViewById(R.id.wechat_pay_layout).performClick();
        payment.findViewById(R.id.submit_btn).performClick();
        // WXPayEntryActivity is built from the intent the payment screen started; the intent it
        // starts in turn goes back to the payment screen.
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, next(payment)).setup().get();
        wechat.newIntent(next(answer));
        assertEquals(PayFailedActivity.class.getName(), nextName(payment));
        // After both attempts the shop still reports the order unpaid.
        assertFalse(value(APIBuilder.create().getOrderStatus2(order.getOrderNumber())).isPaid());
    }

    @Test
    public void paidButUnconfirmedIsUnknownUntilARecheckFindsTheShopConfirmed() throws Exception {
        // Alipay now answers paid, but the shop is not told, so the payment screen cannot confirm
        // the order.
        setPaid(PayTask.class, true);
        Order order = order("p8", "M", "白色");
        OrderPaymentActivity payment = payment(order).get();
        payment.findViewById(R.id.submit_btn).performClick();
        // the screen asks the shop four times, 3 s apart, before it gives up
        for (long end = System.currentTimeMillis() + 11000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Idling repeatedly over 11 s of wall time covers the four checks 3 s apart (9 s) with
            // time to spare.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent unknown = next(payment);
        assertEquals(PayUnknownActivity.class.getName(), unknown.getComponent().getClassName());

        PayUnknownActivity unknownScreen = Robolectric.buildActivity(PayUnknownActivity.class, unknown).setup().get();
        final View refresh = unknownScreen.findViewById(R.id.refresh_btn);
        // The first refresh finds the shop still unpaid and starts nothing; the button is polled
        // until it is enabled again, which marks the end of the check.
        refresh.performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refresh.isEnabled();
            }
        });
        assertNull(shadowOf(unknownScreen).getNextStartedActivity());
        // Now the shop reports the order paid, so the second refresh opens PaySuccessfulActivity
        // and finishes this screen.
        server().markPaid(order.getOrderNumber());
        refresh.performClick();
        assertEquals(PaySuccessfulActivity.class.getName(), nextName(unknownScreen));
        assertTrue(unknownScreen.isFinishing());
    }

    @Test
    public void wechatPaidAndConfirmedByTheShopLeadsToPaySuccessful() throws Exception {
        // WeChat answers paid this time, and markPaid below makes the shop confirm it.
        setPaid(WXAPIFactory.class, true);
        Order order = order("p7", "M", "白色");
        ActivityController<OrderPaymentActivity> controller = payment(order);
        OrderPaymentActivity payment = controller.get();
        payment.findViewById(R.id.wechat_pay_layout).performClick();
        payment.findViewById(R.id.submit_btn).performClick();
        Intent wechat = next(payment);
        // WeChat's answer comes back to this very screen (singleTop), which still knows the order
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, payment.getPackageManager().getActivityInfo(payment.getComponentName(), 0).launchMode);
        // Marked paid before the answer arrives, so the screen's confirmation check finds the
        // order paid.
        server().markPaid(order.getOrderNumber());
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
        // The entry activity's next start is delivered to the same payment screen through
        // newIntent rather than building a new one.
        controller.newIntent(next(answer));
        Intent success = next(payment);
        assertEquals(PaySuccessfulActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessfulActivity successScreen = Robolectric.buildActivity(PaySuccessfulActivity.class, success).setup().get();
        successScreen.findViewById(R.id.return_home_btn).performClick();
        assertEquals(HomeActivity.class.getName(), nextName(successScreen));
        successScreen.findViewById(R.id.view_order_btn).performClick();
        assertEquals(OrderDetailActivity.class.getName(), nextName(successScreen));
    }
    /** The rows the tab shows once it is on screen. */
    private static RecyclerView tab(ViewPager pager, int tab) {
        // Selects the page and runs pending main-looper work so its fragment lays out, then reads
        // the list from the fragment the adapter gives for that index.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        OrderListFragment page = (OrderListFragment) ((OrderListActivity.PagerAdapter) pager.getAdapter()).getItem(tab);
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private static int count(RecyclerView rows) {
        // Gives -1 while no adapter is set, so a wait for zero rows cannot pass before the list is
        // bound.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    private static String number(RecyclerView rows, int row) {
        // Reads the number text from the row's laid-out child view, so the row must be on screen.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.number_text)).getText().toString();
    }

    @Test
    public void orderTabsSortOrdersByStatusAndOnlyClosedOnesCanBeDeleted() {
        // Three orders: one left unpaid, one marked paid and one closed; p12 is ordered with no
        // size.
        Order toPay = order("p2", "S", "红色"), shipping = order("p4", "37", "黑色"), closed = order("p12", null, "灰色");
        server().markPaid(shipping.getOrderNumber());
        server().closeOrder(closed.getOrderNumber());
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        final ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tab 0 lists every order, so three rows there means all of them have loaded.
                return count(tab(pager, 0)) == 3;
            }
        });
        assertEquals("订单号：" + toPay.getOrderNumber(), number(tab(pager, 1), 0));
        assertEquals("订单号：" + shipping.getOrderNumber(), number(tab(pager, 2), 0));
        // Tabs 1 and 2 each hold only their one order; their rows were just read, so neither count
        // is -1 and a product of 1 means one each.
        assertEquals(1, count(tab(pager, 1)) * count(tab(pager, 2)));
        // An unpaid order's row hides its delete control; only the closed tab's row is deleted
        // below.
        assertEquals(View.GONE, tab(pager, 1).getChildAt(0).findViewById(R.id.remove_text).getVisibility());
        final RecyclerView closedTab = tab(pager, 3);
        assertEquals("订单号：" + closed.getOrderNumber(), number(closedTab, 0));

        closedTab.getChildAt(0).performClick();
        assertEquals(closed.getOrderNumber(), next(orders).getStringExtra("order_number"));
        // Deleting asks for confirmation, and the positive button of the latest dialog confirms
        // it.
        closedTab.getChildAt(0).findViewById(R.id.remove_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The closed tab empties and the all-orders tab drops from three rows to two.
                return count(closedTab) == 0 && count(tab(pager, 0)) == 2;
            }
        });
        // The shop's own list agrees that the closed order is gone.
        assertEquals(2, value(APIBuilder.create().orderList()).size());
    }

    @Test
    public void orderTabsShowTheOrdersAgainAfterTheScreenIsRecreated() {
        Order toPay = order("p2", "S", "红色");
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        // recreate() destroys and rebuilds the activity, so the new instance's pages must load the
        // orders again.
        final ViewPager pager = (ViewPager) controller.recreate().get().findViewById(R.id.viewpager);
        // the pages on screen (all, and to pay) both list the order
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager's first two children are read directly, without selecting a tab first.
                return count((RecyclerView) pager.getChildAt(0)) == 1 && count((RecyclerView) pager.getChildAt(1)) == 1;
            }
        });
        assertEquals("订单号：" + toPay.getOrderNumber(), number(tab(pager, 0), 0));
    }

    @Test
    public void orderDetailShowsTheOrderAndTrackingListsEventsNewestFirst() {
        Order order = order("p1", "L", "灰色");
        // Marked paid, so the detail shows a shipping status and hides the unpaid section.
        server().markPaid(order.getOrderNumber());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_number", order.getOrderNumber())).setup().get();
        final TextView status = (TextView) detail.findViewById(R.id.order_status_text);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.getText().toString().equals("配送中");
            }
        });
        assertEquals("林一", text(detail, R.id.name_text));
        // The paid total matches the 1959.00 that checkout gives for p1.
        assertEquals("¥1959.00", text(detail, R.id.paid_total_text));
        assertEquals(View.GONE, detail.findViewById(R.id.unpaid_layout).getVisibility());
        // value_text opens the tracking screen for this order.
        detail.findViewById(R.id.value_text).performClick();

        OrderTrackingActivity tracking = Robolectric.buildActivity(OrderTrackingActivity.class, next(detail)).setup().get();
        // The event rows sit one view group below the content layout's second child.
        final ViewGroup events = (ViewGroup) ((ViewGroup) ((ViewGroup) tracking.findViewById(R.id.content_layout)).getChildAt(1)).getChildAt(0);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.getChildCount() == 2;
            }
        });
        // Two events, newest first: the payment event at index 0 and the submission last.
        assertEquals("已付款，等待发货", ((TextView) events.getChildAt(0).findViewById(R.id.desc_text)).getText().toString());
        assertEquals("订单已提交", ((TextView) events.getChildAt(1).findViewById(R.id.desc_text)).getText().toString());
    }
}
