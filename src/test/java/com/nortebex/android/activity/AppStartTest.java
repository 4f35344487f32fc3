/*
 * Checks the launch path and the home screen with a signed-out user: StartActivity shows the guide
 * pager on a first launch and otherwise starts HomeActivity at once and finishes. Home's tab
 * fragments load from the shop server, so the test idles the main looper until each tab's list has
 * items. The last test sends the app's close broadcast and checks that two open screens both
 * finish.
 */
package com.nortebex.android.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortebex.android.CommonConfigs;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseProgressFragment;
import com.nortebex.android.activity.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the guide on a first launch, Home at once later, Home's tabs, and the close
 * broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void signOut() {
        ShopTestSupport.server();
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void firstLaunchShowsTheGuideAndItsStartButtonOpensHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = (ViewPager) start.findViewById(R.id.viewpager);
        View startButton = start.findViewById(R.id.start_button);
        // Three guide pages, with the start button not shown until the last one.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(startButton.getVisibility() != View.VISIBLE);

        pager.setCurrentItem(2);
        // Idling 600 ms lets the page change settle before the button's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, startButton.getVisibility());
        // By the time the last page is shown, the first-launch flag is already off.
        assertFalse(CommonConfigs.isFirstIn());

        startButton.performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterLaunchGoesHomeAtOnce() {
        // With the flag already off, StartActivity skips the guide.
        CommonConfigs.setNotFirstIn();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void homeShowsItsThreeTabsFilledFromTheShop() {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("橱窗", tabs.getTabAt(0).getText().toString());
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            final BaseProgressFragment fragment = (BaseProgressFragment) ((HomeActivity.PagerAdapter) pager.getAdapter()).getItem(tab);
            // Each fragment fills its list asynchronously; the content view and adapter can still
            // be null, so both are checked before counting items.
            ShopTestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    RecyclerView list = fragment.getContentView() == null ? null
                            : (RecyclerView) fragment.getContentView().findViewById(R.id.recycler_view);
                    return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
                }
            });
        }
    }

    @Test
    public void closeBroadcastClosesEveryScreen() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        QAActivity qa = Robolectric.buildActivity(QAActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.nortebex.android.close.app"));
        // One idle delivers the broadcast, after which both screens must be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());
        assertTrue(qa.isFinishing());
    }
}
