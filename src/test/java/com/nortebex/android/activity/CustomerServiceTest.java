/*
 * Checks that the chat screen of the MQManager library opens both from the drawer and from a
 * product page. The client info MQManager holds must name the signed-in user, and, when the chat
 * is opened from a product, that product's ID and link.
 */
package com.nortebex.android.activity;

import android.content.Intent;

import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.nortebex.android.R;
import com.nortebex.android.Screens;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.product.ProductActivity;
import com.nortebex.android.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service: the drawer item and the product screen open the chat, which knows who asks
 * and, from a product, about which one.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Before
    public void signOut() {
        // Clears the stored user so that only the sign-in made inside the test shows up in the
        // chat info.
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void drawerAndProductOpenTheChatWithTheUserAndTheProduct() {
        UserInfo user = ShopTestSupport.signInNewUser();
        Intent chat = Screens.fromDrawer(R.id.menu_service);
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        Map<String, String> info = MQManager.getInstance(RuntimeEnvironment.getApplication()).getClientInfo();
        assertEquals(user.getName(), info.get("用户名"));
        assertEquals(user.getId(), info.get("用户ID"));
        // Opened from the drawer, the product ID entry is present but holds no product.
        assertEquals("", info.get("所在商品ID"));

        ProductActivity product = Screens.product("p2").get();
        product.findViewById(R.id.service_layout).performClick();
        assertEquals(MQConversationActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
        // The product screen writes the same client info again: the product ID becomes p2, the
        // link is the shop's base URL plus products/p2, and the user ID is unchanged.
        info = MQManager.getInstance(product).getClientInfo();
        assertEquals("p2", info.get("所在商品ID"));
        assertEquals(ShopTestSupport.server().baseUrl() + "products/p2", info.get("所在商品原链接"));
        assertEquals(user.getId(), info.get("用户ID"));
    }
}
