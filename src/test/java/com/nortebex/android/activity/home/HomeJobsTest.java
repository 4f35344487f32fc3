/*
 * Checks HomeActivity under Robolectric in two tests. The first covers the drawer header and
 * search button, which start the sign-in and search screens, and a stored profile with a stale
 * name that is refreshed from the shop while its token is kept. The second covers an app version
 * the shop reports as too old, which shows a dialog that cannot be cancelled and whose negative
 * button finishes Home. Each test starts signed out, and the @After step puts the shop's version
 * pair back so the forced update does not reach other tests.
 */
package com.nortebex.android.activity.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.SignInActivity;
import com.nortebex.android.activity.product.SearchActivity;
import com.nortebex.android.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: the drawer header's sign-in prompt, the profile refreshed from the shop, the search
 * button and the forced update (the drawer items and their sign-in gate: SignInJobsTest).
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
        // Runs after every test, not only the one that raises the version, so later tests always
        // see the normal version pair.
        ShopTestSupport.server().setAppVersion("1.3.0", "1.0.0");
    }

    /**
     * Gives the class name of the next activity Home started, or null if none;
     * getNextStartedActivity consumes that intent, so successive calls see successive starts.
     */
    private static String started(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void headerPromptsSignInSearchButtonOpensSearchAndTheUserIsRefreshedFromTheShop() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView nickname = (TextView) home.findViewById(R.id.nickname_text);
        // Signed out, the header shows the sign-in prompt string instead of a nickname.
        assertEquals(home.getString(R.string.click_to_login), nickname.getText().toString());
        home.findViewById(R.id.header_layout).performClick();
        // Each started() call takes one intent, so these two asserts check the header click and
        // then the search click.
        assertEquals(SignInActivity.class.getName(), started(home));
        home.findViewById(R.id.search_button).performClick();
        assertEquals(SearchActivity.class.getName(), started(home));

        // a stored profile with an old name: Home fetches the shop's and keeps the token
        final UserInfo user = ShopTestSupport.signInNewUser();
        // The shop's name is kept before the local copy is overwritten, so the wait below can tell
        // the refreshed value from the stale one.
        final String name = user.getName();
        user.setName("旧名字");
        UserInfoStore.getInstance().saveUserInfo(user);
        // A second Home is built because the first was created while signed out and never loads a
        // profile.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView header = (TextView) home.findViewById(R.id.nickname_text);
        // The refresh is asynchronous, so the header text is polled rather than read once.
        ShopTestSupport.idleUntil(() -> name.equals(header.getText().toString()));
        assertEquals(name, UserInfoStore.getInstance().getUserName());
        // The token stored with the stale profile must still be there after the name was
        // refreshed.
        assertEquals(user.getToken(), UserInfoStore.getInstance().getUserToken());
    }

    @Test
    public void forcedUpdateDialogQuitClosesTheApp() {
        // Both version values are raised far above the app's own, which makes Home show the
        // forced-update dialog.
        ShopTestSupport.server().setAppVersion("9.0.0", "9.0.0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The dialog only appears once the version check answers, so the test waits until the
        // latest dialog is an AlertDialog.
        ShopTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Not cancelable, so back or a tap outside cannot dismiss the forced update.
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the button click posted to the main looper before checking that Home is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
