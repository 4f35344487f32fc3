/*
 * Covers signing up in three steps (a code for a phone or email, a password, then the profile
 * name), resetting a password by email, and editing the avatar and name on the profile screen.
 * Each screen is built from the intent the previous one started, read with BrowseTestSupport.next,
 * which also asserts its class. Codes are read from the shop through verifyCode, and every test
 * starts signed out. The form helpers come from SignInJobsTest.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.R;
import com.nortebex.android.Screens;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.home.HomeActivity;
import com.nortebex.android.widget.InputLayout;

import com.google.common.io.ByteStreams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.ByteArrayInputStream;
import java.net.URL;

import static com.nortebex.android.ShopTestSupport.server;
import static com.nortebex.android.activity.SignInJobsTest.sendCode;
import static com.nortebex.android.activity.BrowseTestSupport.next;
import static com.nortebex.android.activity.SignInJobsTest.type;
import static com.nortebex.android.activity.SignInJobsTest.waitForToast;
import static com.nortebex.android.activity.SignInJobsTest.waitUntilFinishing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15 to 17: sign up (code, password, profile), find password, and the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    @Before
    public void signOut() {
        server();
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void signUpByPhoneWithTheShopsCodeThenPasswordThenProfile() {
        // Keeps home's pager adapter so that a later assertNotSame shows signing up rebuilt the
        // tabs.
        ViewPager pager = (ViewPager) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.viewpager);
        PagerAdapter tabs = pager.getAdapter();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.signup_button).performClick();
        SignUpActivity1 step1 = Robolectric.buildActivity(SignUpActivity1.class, next(signIn, SignUpActivity1.class)).setup().get();
        type(step1, R.id.login_text, "1390001");
        // A 7-digit number is rejected on the screen with a toast, and the shop holds no code for
        // it.
        step1.findViewById(R.id.send_code_button).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server().verifyCode("1390001"));

        String phone = ShopTestSupport.newPhone();
        type(step1, R.id.login_text, phone);
        sendCode(step1, phone);
        // The code the shop recorded for the new phone gets past step one.
        type(step1, R.id.code_text, server().verifyCode(phone));
        step1.findViewById(R.id.next_button).performClick();
        SignUpActivity2 step2 = Robolectric.buildActivity(SignUpActivity2.class, next(step1, SignUpActivity2.class)).setup().get();
        type(step2, R.id.password_text, "secret2");
        step2.findViewById(R.id.next_button).performClick();
        // Sign-up completes at step two: the user is stored with this phone and home's tabs are
        // rebuilt.
        waitUntilFinishing(step2);
        assertEquals(phone, UserInfoStore.getInstance().getUserInfo().getPhone());
        assertNotSame(tabs, pager.getAdapter());

        // Step three, started by step two, is prefilled with the stored user name; saving a new
        // name from the menu updates the store.
        SignUpActivity3 step3 = Robolectric.buildActivity(SignUpActivity3.class, next(step2, SignUpActivity3.class)).setup().get();
        InputLayout name = (InputLayout) step3.findViewById(R.id.name_layout);
        assertEquals(UserInfoStore.getInstance().getUserName(), name.getValue());
        name.setValue("小明");
        shadowOf(step3).clickMenuItem(R.id.menu_save);
        waitUntilFinishing(step3);
        assertEquals("小明", UserInfoStore.getInstance().getUserName());
    }

    @Test
    public void signUpByEmailWithAWrongCodeIsRefused() {
        SignUpActivity1 byPhone = Robolectric.buildActivity(SignUpActivity1.class).setup().get();
        // The change link starts SignUpActivity1 again in its email mode, and the test goes on in
        // that new screen.
        byPhone.findViewById(R.id.change_text).performClick();
        SignUpActivity1 step1 = Robolectric.buildActivity(SignUpActivity1.class, next(byPhone, SignUpActivity1.class)).setup().get();
        String email = ShopTestSupport.newPhone() + "@mail.cn";
        type(step1, R.id.login_text, email);
        sendCode(step1, email);
        type(step1, R.id.code_text, "0");
        // Step one lets a wrong code through; it is refused only when step two submits, with the
        // code-error toast, and nobody is signed in.
        step1.findViewById(R.id.next_button).performClick();
        SignUpActivity2 step2 = Robolectric.buildActivity(SignUpActivity2.class, next(step1, SignUpActivity2.class)).setup().get();
        type(step2, R.id.password_text, "secret2");
        step2.findViewById(R.id.next_button).performClick();
        waitForToast("验证码错误");
        assertFalse(UserInfoStore.getInstance().hasLogged());
    }

    @Test
    public void findPasswordByEmailSetsANewPasswordThatSignsIn() {
        String email = ShopTestSupport.newPhone() + "@mail.cn";
        // Creates an email account with password secret1 directly through the API, using a code
        // requested for signup.
        ShopTestSupport.value(APIBuilder.create().getVerifyCode(null, email, "signup"));
        ShopTestSupport.value(APIBuilder.create().signUp(null, email, "secret1", server().verifyCode(email), null));

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.find_password_text).performClick();
        FindPasswordActivity1 choose = Robolectric.buildActivity(FindPasswordActivity1.class,
                next(signIn, FindPasswordActivity1.class)).setup().get();
        choose.findViewById(R.id.by_email).performClick();
        FindPasswordActivity2 reset = Robolectric.buildActivity(FindPasswordActivity2.class,
                next(choose, FindPasswordActivity2.class)).setup().get();
        type(reset, R.id.login_text, email);
        sendCode(reset, email);
        type(reset, R.id.code_text, "0");
        type(reset, R.id.password_text, "secret9");
        // Clears queued Crouton messages so the error from this submit is shown without waiting
        // behind earlier ones.
        Crouton.cancelAllCroutons();
        reset.findViewById(R.id.submit_button).performClick();
        // The reset screen reports the wrong code in a message among its views, not in a toast, so
        // waitForText searches the screen.
        waitForText(reset, "验证码错误");

        type(reset, R.id.code_text, server().verifyCode(email));
        reset.findViewById(R.id.submit_button).performClick();
        waitUntilFinishing(reset);
        // After the reset, the old password secret1 returns an error and secret9 signs in to the
        // same email.
        assertNotNull(ShopTestSupport.call(APIBuilder.create().signIn(email, "secret1", null)).error);
        assertEquals(email, ShopTestSupport.value(APIBuilder.create().signIn(email, "secret9", null)).getEmail());
    }

    @Test
    public void profileFromTheDrawerHeaderChangesAvatarAndName() throws Exception {
        ShopTestSupport.signInNewUser();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Tapping the drawer header opens the profile; the controller is kept so home can be
        // resumed afterwards.
        home.findViewById(R.id.header_layout).performClick();
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next(home, ProfileActivity.class)).setup().get();

        profile.findViewById(R.id.avatar_view).performClick();
        // The avatar tap asks for content for a result; the test answers with a content URI whose
        // stream it registers.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://gallery/picked/1");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload runs asynchronously; the stored avatar path appears once it is done.
        ShopTestSupport.idleUntil(() -> UserInfoStore.getInstance().getUserAvatar() != null);
        // Drops the first character of the stored path before appending it to the base URL, then
        // downloads that URL; the bytes served must be exactly those picked.
        URL avatar = new URL(server().baseUrl() + UserInfoStore.getInstance().getUserAvatar().substring(1));
        assertArrayEquals(image, ByteStreams.toByteArray(avatar.openStream()));

        ((InputLayout) profile.findViewById(R.id.name_layout)).setValue("新名字");
        shadowOf(profile).clickMenuItem(R.id.menu_save);
        waitUntilFinishing(profile);
        // Pausing and resuming home makes it read the stored name again, so the header nickname
        // shows the new one.
        controller.pause().resume();
        assertEquals("新名字", ((TextView) home.findViewById(R.id.nickname_text)).getText().toString());
    }

    /** Waits until a view of the screen (a Crouton message, say) shows the text. */
    static void waitForText(final Activity activity, final String text) {
        ShopTestSupport.idleUntil(() -> Screens.shows(activity, text));
    }
}
