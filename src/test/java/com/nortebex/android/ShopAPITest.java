/*
 * Exercises the shop API end to end through ShopTestSupport: each request is built with
 * APIBuilder.create() and run by call or value, which wait on the main looper until the callback
 * has ended, so every assertion sees a finished reply. The @Before step starts the shared server
 * before any client is built and clears the stored user, so each test begins signed out. Tests
 * that need an account sign up a fresh phone number, and server state such as verify codes and
 * payment is read or changed directly through server() between requests.
 */
package com.nortebex.android;

import com.nortebex.android.model.Address;
import com.nortebex.android.model.CheckoutData;
import com.nortebex.android.model.Order;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.model.SearchCondition;
import com.nortebex.android.model.UserInfo;
import com.nortebex.stub.shop.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.nortebex.android.ShopTestSupport.call;
import static com.nortebex.android.ShopTestSupport.server;
import static com.nortebex.android.ShopTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shop API as the screens call it (APIBuilder.create(), APIHelper), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAPITest {

    @Before
    public void signOut() {
        // Must come before any APIBuilder.create(), as ShopTestSupport requires, because the first
        // server() call sets the URLs the client is pointed at.
        server();
        // Clears whatever user an earlier test in the same run saved, so the sign-in checks below
        // start from no user.
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void signUpWithCodeThenSignIn() {
        // newPhone counts up from a shared counter, so this number has no account on the
        // long-lived server even after other tests signed up.
        String phone = ShopTestSupport.newPhone();
        assertTrue(value(APIBuilder.create().getVerifyCode(phone, null, "signup")));
        // The server hands back the code it issued for this phone, so the test can submit it.
        String code = server().verifyCode(phone);

        // Prefixing "x" makes a code that can never equal the issued one, so this sign-up must be
        // refused with the wrong-code message.
        ShopTestSupport.Result<UserInfo> badCode = call(APIBuilder.create().signUp(phone, null, "secret1", "x" + code, null));
        assertEquals("验证码错误", badCode.error.getMessage());
        UserInfo signedUp = value(APIBuilder.create().signUp(phone, null, "secret1", code, null));
        assertFalse(signedUp.getToken().isEmpty());

        ShopTestSupport.Result<UserInfo> wrong = call(APIBuilder.create().signIn(phone, "secret2", null));
        // On an error onNext never runs, so value stays null.
        assertNull(wrong.value);
        assertEquals("密码错误", wrong.error.getMessage());
        UserInfo signedIn = value(APIBuilder.create().signIn(phone, "secret1", null));
        // The same id shows that sign-in found the account that sign-up created.
        assertEquals(signedUp.getId(), signedIn.getId());
        assertEquals(phone, signedIn.getPhone());
    }

    @Test
    public void checkoutFillsTheCartAndSubmitOrderMakesAnOrderToPay() throws Exception {
        assertEquals("请先登录", call(APIBuilder.create().shoppingCartList()).error.getMessage());
        ShopTestSupport.signInNewUser();
        Address address = new Address();
        address.setName("林一");
        address.setPhone("13900000000");
        address.setProvince("浙江省");
        address.setCity("杭州市");
        address.setDistrict("西湖区");
        address.setStreet("文三路 1 号");
        assertTrue(value(APIBuilder.create().addNewAddress(address)));
        String addressId = value(APIBuilder.create().addressList()).get(0).getId();
        // Refused because the cart is still empty at this point; checkout below is what fills it.
        assertEquals("购物车是空的", call(APIBuilder.create().submitOrder(addressId)).error.getMessage());

        CheckoutData checkout = value(APIBuilder.create().checkout("p1", 2, "M", "黑色"));
        assertEquals(addressId, checkout.getAddress().getId());
        assertEquals(1, checkout.getCartItems().size());
        // Worked total: (1899 + 60) per unit times 2 units = 3918.
        assertEquals((1899 + 60) * 2, checkout.getTotalAmount(), 0.01);
        // The count is the quantity, 2, even though the cart holds a single item line.
        assertEquals(2, value(APIBuilder.create().shoppingCartList()).getCartItemCount());

        Order order = value(APIBuilder.create().submitOrder(addressId));
        assertEquals(checkout.getTotalAmount(), order.getTotalAmount(), 0.01);
        assertEquals("浙江省杭州市西湖区文三路 1 号", order.getShippingAddress());
        ArrayList<Order> orders = value(APIBuilder.create().orderList());
        // A new account has only this order, so it is first in the list and still awaits payment.
        assertEquals(order.getOrderNumber(), orders.get(0).getOrderNumber());
        assertTrue(orders.get(0).getOrderStatus().needPaid());
        assertEquals(0, value(APIBuilder.create().shoppingCartList()).getCartItemCount());

        // the synchronous check of the payment screen
        assertFalse(APIBuilder.create().getOrderStatus(order.getOrderNumber()).isPaid());
        // Marks the order paid on the server side, so the next status check must report it paid.
        server().markPaid(order.getOrderNumber());
        assertTrue(APIBuilder.create().getOrderStatus(order.getOrderNumber()).isPaid());
        assertTrue(value(APIBuilder.create().getOrder(order.getOrderNumber())).getOrderStatus().shipping());
    }

    @Test
    public void productListPagesToItsLastPage() {
        List<String> seen = new ArrayList<>();
        // No upper bound: the loop ends only at the page the reply's meta reports as the last.
        for (int page = 1; ; page++) {
            ProductData data = value(APIBuilder.create().getProducts(new SearchCondition(), page, "price"));
            assertEquals(page, data.getMeta().getCurrentPage());
            for (int i = 0; i < data.getProductList().size(); i++) {
                String id = data.getProductList().get(i).getId();
                assertFalse(id + " on two pages", seen.contains(id));
                seen.add(id);
            }
            if (page == data.getMeta().getTotalPages()) break;
            // Every page before the last must be full; only the last may be short.
            assertEquals(ShopServer.PAGE_SIZE, data.getProductList().size());
        }
        assertEquals(14, seen.size());
    }

    @Test
    public void cartCountReachesObservers() {
        // A one-element array lets the anonymous observer store a value the test can read; -1
        // means it has not been called yet.
        final int[] counts = {-1};
        CartCountObservable.CartCountObserver observer = new CartCountObservable.CartCountObserver() {
            @Override
            public void updateCartView(int count) {
                counts[0] = count;
            }
        };
        CartCountObservable cartCount = CartCountObservable.getInstance();
        // Registered on the singleton; the finally block removes it so later tests don't keep
        // notifying it.
        cartCount.onActivityStart(observer);
        try {
            cartCount.asyncGetCartCount();
            // Asserted without idling, so with no user signed in the 0 must reach the observer
            // during the call itself.
            assertEquals(0, counts[0]);

            ShopTestSupport.signInNewUser();
            value(APIBuilder.create().checkout("p12", 3, null, "灰色"));
            // Reset so the wait below sees only the new notification, not the earlier 0.
            counts[0] = -1;
            cartCount.asyncGetCartCount();
            ShopTestSupport.idleUntil(() -> counts[0] != -1);
            assertEquals(3, counts[0]);
            // The observable also keeps the last count, 3 after checking out 3 units.
            assertEquals(3, cartCount.getCount());
        } finally {
            cartCount.onActivityStop(observer);
        }
    }
}
