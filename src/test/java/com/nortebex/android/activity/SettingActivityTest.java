/*
 * Walks the settings screen, reached from the drawer, through its entries while signed in: address
 * management, the market rating link, About, the Q&A list, clearing the image cache and signing
 * out. Each tapped entry's screen is built with Robolectric from the intent that tap started,
 * popped through started, so each check reads the intent of the tap just made. Signing out comes
 * last because it removes the user and finishes the settings screen.
 */
package com.nortebex.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.Screens;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.home.HomeActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;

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
 * Settings, from the drawer: addresses, rating in the market, Q&A, About, clearing the image
 * cache, and signing out after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void signIn() {
        // a message an earlier test left queued would hold back this test's
        Crouton.cancelAllCroutons();
        UserInfoStore.getInstance().removeUserInfo();
        // Each test gets a freshly signed-in user.
        ShopTestSupport.signInNewUser();
    }

    @Test
    public void settingsOpenTheirScreensClearTheCacheAndSignOut() {
        Intent next = Screens.fromDrawer(R.id.menu_setting);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();

        settings.findViewById(R.id.address_manage_text).performClick();
        assertEquals(AddressListActivity.class.getName(), started(settings).getComponent().getClassName());
        settings.findViewById(R.id.rate_us_text).performClick();
        next = started(settings);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://details?id=com.nortebex.android", next.getDataString());
        settings.findViewById(R.id.about_text).performClick();
        // About is only built, which shows its screen sets up from the started intent; nothing on
        // it is checked.
        Robolectric.buildActivity(AboutUsActivity.class, started(settings)).setup();

        settings.findViewById(R.id.question_answer_text).performClick();
        QAActivity qa = Robolectric.buildActivity(QAActivity.class, started(settings)).setup().get();
        final ExpandableListView questions = (ExpandableListView) qa.findViewById(R.id.expand_listview);
        // The Q&A list loads asynchronously; two children means its two groups are shown, both
        // collapsed.
        ShopTestSupport.idleUntil(() -> questions.getChildCount() == 2);
        assertEquals("购物须知", ((TextView) questions.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
        // Expanding the first group adds its questions below it: 2 groups plus 2 questions gives 4
        // children, with the first question at child 1.
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, questions.getChildCount());
        assertEquals("如何下单？", ((TextView) questions.getChildAt(1).findViewById(R.id.name_text)).getText().toString());

        settings.findViewById(R.id.clear_cache_text).performClick();
        // Waits for both the success message on screen and the latest dialog no longer showing.
        ShopTestSupport.idleUntil(() -> Screens.shows(settings, "清理成功") && !ShadowDialog.getLatestDialog().isShowing());

        // Sign-out asks first; only the confirmation dialog's positive button carries it out, and
        // the looper is idled so that work runs.
        settings.findViewById(R.id.quit_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfoStore.getInstance().hasLogged());
        assertTrue(settings.isFinishing());
        next = started(settings);
        // Sign-out restarts home, which, built from that intent, shows the tap-to-sign-in nickname
        // again.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(home.getString(R.string.click_to_login),
                ((TextView) home.findViewById(R.id.nickname_text)).getText().toString());
    }

    private static Intent started(SettingActivity settings) {
        // Pops the next started intent, so successive calls return successive intents and null
        // once none are queued.
        return shadowOf(settings).getNextStartedActivity();
    }
}
