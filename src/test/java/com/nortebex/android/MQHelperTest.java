package com.nortebex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.nortebex.android.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service from a product: the chat opens knowing who asks and about which product.
 */
@RunWith(RobolectricTestRunner.class)
public class MQHelperTest {

    /** The store is one object for the whole test run: leave it signed out. */
    @After
    public void signOut() {
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void chatFromAProductReceivesTheUserAndTheProduct() {
        UserInfo user = new UserInfo();
        user.setId("u7");
        user.setName("林");
        user.setToken("t-7");
        UserInfoStore.getInstance().saveUserInfo(user);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MQHelper.startActivity(activity, "P100", "http://shop.example/p/P100");
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> info = MQManager.getInstance(activity).getClientInfo();
        assertEquals("林", info.get("用户名"));
        assertEquals("u7", info.get("用户ID"));
        assertEquals("P100", info.get("所在商品ID"));
        assertEquals("http://shop.example/p/P100", info.get("所在商品原链接"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
    }
}
