package com.nortebex.android.activity.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.ProfileActivity;
import com.nortebex.android.activity.SignInActivity;
import com.nortebex.android.activity.like.LikeActivity;
import com.nortebex.android.activity.product.SearchActivity;
import com.nortebex.android.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: the drawer's header and items with their sign-in gate, the profile refreshed from the
 * shop, and the forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void signOut() {
        ShopTestSupport.server();
        UserInfoStore.getInstance().removeUserInfo();
    }

    @After
    public void restoreVersion() {
        ShopTestSupport.server().setAppVersion("1.3.0", "1.0.0");
    }

    private static String started(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void tap(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void headerPromptsSignInThenShowsTheUserRefreshedFromTheShop() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView nickname = (TextView) home.findViewById(R.id.nickname_text);
        assertEquals(home.getString(R.string.click_to_login), nickname.getText().toString());
        home.findViewById(R.id.header_layout).performClick();
        assertEquals(SignInActivity.class.getName(), started(home));

        // a stored profile with an old name: Home fetches the shop's and keeps the token
        final UserInfo user = ShopTestSupport.signInNewUser();
        final String name = user.getName();
        user.setName("旧名字");
        UserInfoStore.getInstance().saveUserInfo(user);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView header = (TextView) home.findViewById(R.id.nickname_text);
        ShopTestSupport.idleUntil(() -> name.equals(header.getText().toString()));
        assertEquals(name, UserInfoStore.getInstance().getUserName());
        assertEquals(user.getToken(), UserInfoStore.getInstance().getUserToken());
        home.findViewById(R.id.header_layout).performClick();
        assertEquals(ProfileActivity.class.getName(), started(home));
    }

    @Test
    public void drawerItemsAndSearchOpenTheirScreensLikesOrdersSettingsAfterSignIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int item : new int[]{R.id.menu_like, R.id.menu_orders, R.id.menu_setting}) {
            tap(home, item);
            assertEquals(SignInActivity.class.getName(), started(home));
            assertFalse(home.isFinishing());
        }
        home.findViewById(R.id.search_button).performClick();
        assertEquals(SearchActivity.class.getName(), started(home));
        tap(home, R.id.menu_service);
        assertEquals(MQConversationActivity.class.getName(), started(home));
        assertFalse(home.isFinishing());

        ShopTestSupport.signInNewUser();
        tap(home, R.id.menu_like);
        assertEquals(LikeActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void forcedUpdateDialogQuitClosesTheApp() {
        ShopTestSupport.server().setAppVersion("9.0.0", "9.0.0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
