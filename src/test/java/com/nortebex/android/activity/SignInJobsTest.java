/*
 * Exercises signing in by password, by WeChat and by Weibo, and the drawer items that require a
 * signed-in user, each from a signed-out start. An external account first lands on
 * OAuthSignUpActivity, which proves a phone with the code the shop sent; the test reads that code
 * back through verifyCode. The static helpers here are shared with SignUpJobsTest, and those that
 * wait use idleUntil because the screens answer asynchronously. Several tests keep home's pager
 * adapter so assertNotSame can show that signing in replaced it.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.home.HomeActivity;
import com.nortebex.android.activity.order.OrderListActivity;
import com.nortebex.android.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.nortebex.android.ShopTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14, sign in: by password, WeChat and Weibo (an external account proves a phone on
 * OAuthSignUpActivity), and the sign-in gate of the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Before
    public void signOut() {
        server();
        // Clears any stored user so each test starts signed out.
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void passwordSignInChecksTheFormThenStoresTheUserAndRebuildsHome() {
        // Signs a user in only to learn its ID and phone, then signs out so the form can sign that
        // same account back in.
        String id = ShopTestSupport.signInNewUser().getId(), phone = UserInfoStore.getInstance().getUserInfo().getPhone();
        UserInfoStore.getInstance().removeUserInfo();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        PagerAdapter tabs = pager.getAdapter();

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // A 7-digit login keeps the button disabled; with the account's phone and the same
        // password it is enabled, so the form check turns on the login field.
        type(signIn, R.id.login_text, "1390000");
        type(signIn, R.id.password_text, "wrong1");
        assertFalse(signIn.findViewById(R.id.signin_button).isEnabled());
        type(signIn, R.id.login_text, phone);
        assertTrue(signIn.findViewById(R.id.signin_button).isEnabled());
        signIn.findViewById(R.id.signin_button).performClick();
        // A wrong password is refused with the password-error toast, and no user is stored.
        waitForToast("密码错误");
        assertFalse(UserInfoStore.getInstance().hasLogged());

        type(signIn, R.id.password_text, "secret1");
        signIn.findViewById(R.id.signin_button).performClick();
        waitUntilFinishing(signIn);
        assertEquals(id, UserInfoStore.getInstance().getUserId());
        // A different adapter shows home rebuilt its tabs for the signed-in user.
        assertNotSame(tabs, pager.getAdapter());
    }

    @Test
    public void weChatSignInProvesAPhoneWithItsCodeOnceThenSignsStraightIn() {
        ViewPager pager = (ViewPager) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.viewpager);
        PagerAdapter tabs = pager.getAdapter();
        // Keeps the controller rather than the activity, because the test later sends it new
        // intents and drives its pause and resume.
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        signInWithWechat(controller);
        OAuthSignUpActivity oauth = Robolectric.buildActivity(OAuthSignUpActivity.class,
                waitForStarted(controller.get(), OAuthSignUpActivity.class)).setup().get();
        // While on OAuthSignUpActivity nobody is signed in yet.
        assertFalse(UserInfoStore.getInstance().hasLogged());

        String phone = ShopTestSupport.newPhone();
        type(oauth, R.id.login_text, phone);
        sendCode(oauth, phone);
        // A code of 0 is refused with the code-error toast; the code the shop recorded for this
        // phone is accepted next.
        type(oauth, R.id.code_text, "0");
        oauth.findViewById(R.id.next_button).performClick();
        waitForToast("验证码错误");
        assertFalse(UserInfoStore.getInstance().hasLogged());

        type(oauth, R.id.code_text, server().verifyCode(phone));
        oauth.findViewById(R.id.next_button).performClick();
        waitUntilFinishing(oauth);
        String id = UserInfoStore.getInstance().getUserId();
        assertEquals(phone, UserInfoStore.getInstance().getUserInfo().getPhone());
        assertNotSame(tabs, pager.getAdapter());
        // Once a user is stored, resuming the sign-in screen makes it start home.
        controller.pause().resume();
        assertEquals(HomeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // After signing out, WeChat sign-in again skips the phone step: the screen finishes on its
        // own with the same user ID as the first round.
        UserInfoStore.getInstance().removeUserInfo();
        controller = Robolectric.buildActivity(SignInActivity.class).setup();
        signInWithWechat(controller);
        waitUntilFinishing(controller.get());
        assertEquals(id, UserInfoStore.getInstance().getUserId());
    }

    @Test
    public void weiboSignInJoinsThePhoneAccountItProves() {
        // Proving an existing user's phone through Weibo signs into that user, so the stored ID
        // equals the one signInNewUser returned.
        String id = ShopTestSupport.signInNewUser().getId(), phone = UserInfoStore.getInstance().getUserInfo().getPhone();
        UserInfoStore.getInstance().removeUserInfo();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.weibo_view).performClick();
        OAuthSignUpActivity oauth = Robolectric.buildActivity(OAuthSignUpActivity.class,
                waitForStarted(signIn, OAuthSignUpActivity.class)).setup().get();
        type(oauth, R.id.login_text, phone);
        sendCode(oauth, phone);
        type(oauth, R.id.code_text, server().verifyCode(phone));
        oauth.findViewById(R.id.next_button).performClick();
        waitUntilFinishing(oauth);
        assertEquals(id, UserInfoStore.getInstance().getUserId());
    }

    @Test
    public void guardedDrawerItemsAskForSignInFirst() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView drawer = (NavigationView) home.findViewById(R.id.navigation_view);
        // While signed out, each of likes, orders and settings starts SignInActivity instead of
        // its own screen.
        for (int item : new int[]{R.id.menu_like, R.id.menu_orders, R.id.menu_setting}) {
            drawer.getMenu().performIdentifierAction(item, 0);
            assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("点击登录", ((TextView) home.findViewById(R.id.nickname_text)).getText().toString());

        ShopTestSupport.signInNewUser();
        drawer.getMenu().performIdentifierAction(R.id.menu_orders, 0);
        // Idles the main looper for 300 ms of Robolectric time before the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(OrderListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** WeChat's button, the stand-in's answer to WXEntryActivity, and its code back to the screen. */
    private static void signInWithWechat(ActivityController<SignInActivity> signIn) {
        signIn.get().findViewById(R.id.webchat_view).performClick();
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, BrowseTestSupport.next(signIn.get(), WXEntryActivity.class)).setup().get();
        assertTrue(wx.isFinishing());
        // Hands the intent WXEntryActivity started back to the same sign-in screen as a new
        // intent, carrying the WeChat answer there.
        signIn.newIntent(BrowseTestSupport.next(wx, SignInActivity.class));
    }

    /**
     * Sets the field's text directly; text watchers on the field still run, so form checks that
     * depend on it update.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks the shop for a code to the phone, as the send-code button does. */
    static void sendCode(Activity activity, final String phone) {
        activity.findViewById(R.id.send_code_button).performClick();
        // Waits until the shop holds a code for this phone or email, so verifyCode returns it when
        // the caller reads it next.
        ShopTestSupport.idleUntil(() -> server().verifyCode(phone) != null);
    }

    static Intent waitForStarted(final Activity activity, Class<?> next) {
        // A one-element array lets the lambda keep the intent; the intent is popped when first
        // seen, so the one returned is not left queued.
        final Intent[] intent = new Intent[1];
        ShopTestSupport.idleUntil(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(next.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    static void waitUntilFinishing(final Activity activity) {
        // These screens finish when their flow succeeds, so finishing marks completion.
        ShopTestSupport.idleUntil(() -> activity.isFinishing());
    }

    static void waitForToast(final String text) {
        // The latest toast text is null before any toast, so the comparison calls equals on the
        // expected text.
        ShopTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
