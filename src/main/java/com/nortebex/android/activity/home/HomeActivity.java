/*
 * Hosts the home screen inside the drawer layout. It holds a pager of three tabs (timeline,
 * category list, brand list) tied to a tab strip, a centered custom action bar view and a search
 * button. After creation it checks the app version, which can raise a dialog that blocks use until
 * the user updates or quits. It also refreshes the stored profile of a logged-in user and saves
 * the push registration ID when one exists. A broadcast receiver, registered in onCreate and
 * released in onDestroy, rebuilds the tabs when a login broadcast arrives so the pages reload for
 * the new user.
 */
package com.nortebex.android.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.ActivityAPICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.ConfigHelper;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.base.BaseDrawerActivity;
import com.nortebex.android.activity.product.SearchActivity;
import com.nortebex.android.activity.showcase.TimelineFragment;
import com.nortebex.android.model.AppVersion;
import com.nortebex.android.model.UserInfo;
import com.nortebex.android.widget.APIHelper;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseDrawerActivity {

    private ViewPager mViewPager;

    /**
     * Starts the home screen from another activity; CLEAR_TOP finishes any activities above an
     * existing home instance in the task instead of stacking a second one.
     */
    public static void start(BaseActivity activity) {
        Intent i = new Intent(activity, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    /**
     * For callers that hold only a Context, such as a receiver or service; NEW_TASK is required
     * there because no activity task exists to start into.
     */
    public static void startFromOut(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected int getSelfDrawerItem() {
        // Marks the home entry as the current item in the drawer menu.
        return R.id.menu_home;
    }

    @Override
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up affordance and a custom view in place of the title; the custom view is
            // inflated without a parent, so its size and centering come from the layout params
            // below.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
            ActionBar.LayoutParams ablp =
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            ablp.gravity = Gravity.CENTER;
            actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.custom_actionbar_view, null), ablp);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout contentLayout, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_home, contentLayout, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Tab order follows insertion order: index 0 is the timeline, 1 categories, 2 brands.
        // refreshAll rebuilds the same order.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TimelineFragment(), getString(R.string.tab_shop_window));
        adapter.addFragment(new CategoryListFragment(), getString(R.string.tab_type));
        adapter.addFragment(new BrandListFragment(), getString(R.string.tab_brand));
        mViewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Links the tab strip to the pager so tab titles come from getPageTitle and taps and
        // swipes stay in sync.
        tabLayout.setupWithViewPager(mViewPager);
        //友盟更新
        UmengUpdateAgent.update(this);
        //百度更新
        BDAutoUpdateSDK.silenceUpdateAction(this);
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(HomeActivity.this);
            }
        });
        return view;
    }

    /**
     * Called by the login receiver. It builds a new adapter holding new fragment instances for the
     * same three tabs and swaps it into the pager, so each page loads again. It depends on
     * mViewPager having been set in onCreateContentView.
     */
    public void refreshAll() {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TimelineFragment(), getString(R.string.tab_shop_window));
        adapter.addFragment(new CategoryListFragment(), getString(R.string.tab_type));
        adapter.addFragment(new BrandListFragment(), getString(R.string.tab_brand));
        mViewPager.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both requests run on every creation of this activity, and their results come back
        // through callbacks bound to it.
        checkAppVersion();
        updateUserInfoFromHttp();

        // The registration ID can be empty, and an empty ID is not saved.
        String jpushId = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(jpushId)) {
            ConfigHelper.saveJPushID(jpushId);
        }
    }

    /**
     * Runs only for a logged-in user. The fresh profile is saved at once. When an old profile
     * existed, its token is copied onto the new one, which is saved again before updateUserInfo
     * runs, so the refresh keeps the current session token. Errors are ignored and the stored
     * profile stays as it was.
     */
    private void updateUserInfoFromHttp() {
        if (UserInfoStore.getInstance().hasLogged()) {
            String userId = UserInfoStore.getInstance().getUserId();
            APIHelper.execute(APIBuilder.create().getUserProfile(userId), new ActivityAPICallback<UserInfo>(this) {
                @Override
                public void onAPIError(com.nortebex.android.model.Error error) {
                    //ignore
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(UserInfo userInfo) {
                    UserInfo oldUserInfo = UserInfoStore.getInstance().getUserInfo();
                    UserInfoStore.getInstance().saveUserInfo(userInfo);
                    if (oldUserInfo != null && userInfo != null) {
                        userInfo.setToken(oldUserInfo.getToken());
                        UserInfoStore.getInstance().saveUserInfo(userInfo);
                        updateUserInfo();
                    }
                }
            });
        }
    }

    /**
     * Asks the server for version info and shows the blocking dialog only when the response marks
     * the update as forced; a null response or an error does nothing.
     */
    private void checkAppVersion() {
        APIHelper.execute(APIBuilder.create().checkAppVersion(), new ActivityAPICallback<AppVersion>(this) {
            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                //ignore
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(AppVersion appVersion) {
                if (appVersion != null && appVersion.isForceUpdate()) {
                    showForceUpdateDialog();
                }
            }
        });
    }

    /**
     * The dialog can't be dismissed by back or outside taps; quitting broadcasts ACTION_CLOSE_APP.
     */
    private void showForceUpdateDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.need_update_to_use_this_app)
                .setPositiveButton(R.string.btn_update, null)
                .setNegativeButton(R.string.button_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HomeActivity.this.sendBroadcast(new Intent(ACTION_CLOSE_APP));
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
        // The update listener is attached after show(), because getButton returns the button only
        // once the dialog is shown. Replacing the button's own click listener keeps the dialog
        // open after the market opens, so the user can't get past it without updating or quitting.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Commons.openMarket(HomeActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity; the action string must match the one broadcast on login.
        IntentFilter loginFilter = new IntentFilter("com.nortebex.android.user.login");
        registerReceiver(mLoginReceiver, loginFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mLoginReceiver);
        super.onDestroy();
    }

    /**
     * Skips the refresh once the activity is destroyed, since a broadcast can still arrive after
     * its views are gone.
     */
    BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isActivityDestroyed()) {
                refreshAll();
            }
        }
    };

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so one
     * index selects both. getCount uses the title list, and positions must stay below it.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return mFragmentTitles.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }
    }
}
