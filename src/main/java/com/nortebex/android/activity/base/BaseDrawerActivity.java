/*
 * Hosts top-level screens inside a left navigation drawer. onCreate sets the drawer layout, checks
 * the subclass's own menu item and inserts the subclass's content. It then sets up the toolbar, a
 * centered custom title and a drawer toggle whose navigation click opens the drawer. Drawer taps
 * go through onDrawerItemClicked, which closes the drawer for the current page and sends
 * signed-out users to sign-in for protected items; otherwise it launches the target at once or
 * after a short delay. onResume refreshes the header with the user's name and avatar, or with a
 * sign-in prompt.
 */
package com.nortebex.android.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.Commons;
import com.nortebex.android.MQHelper;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.ProfileActivity;
import com.nortebex.android.activity.SettingActivity;
import com.nortebex.android.activity.SignInActivity;
import com.nortebex.android.activity.home.HomeActivity;
import com.nortebex.android.activity.like.LikeActivity;
import com.nortebex.android.activity.order.OrderListActivity;

/**
 * 增加左侧可拉出的Drawer体验
 */
public abstract class BaseDrawerActivity extends BaseActivity {
    /**
     * Delay in milliseconds before a drawer destination is launched; the drawer close is started
     * right after posting, so it is already under way when the screen switches.
     */
    private static final int NAVDRAWER_LAUNCH_DELAY = 250;
    private static final int MAIN_CONTENT_FADEOUT_DURATION = 150;
    private static final int MAIN_CONTENT_FADEIN_DURATION = 250;

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private TextView mNicknameTextView;
    private ImageView mAvatarView;
    /**
     * Created in onCreate on the thread running it, and used only to post the delayed drawer
     * launches.
     */
    private Handler mHandler;
    private ActionBarDrawerToggle mDrawerToggle;
    private ViewGroup mHeaderLayout;
    /**
     * Stays null when there is no support action bar, which is why both setTitle overloads check
     * it.
     */
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer layout must be set before any of the findViewById calls below can succeed.
        setContentView(R.layout.activity_drawer);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        mHandler = new Handler();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        // getSelfDrawerItem must return an id present in the navigation menu, because setChecked
        // is called on the looked-up item directly.
        setSelectedDrawerItem(getSelfDrawerItem());
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                onDrawerItemClicked(menuItem.getItemId());
                // Returning true tells NavigationView to show the tapped item as selected.
                return true;
            }
        });

        mNicknameTextView = (TextView) mNavigationView.findViewById(R.id.nickname_text);
        mAvatarView = (ImageView) mNavigationView.findViewById(R.id.avatar_view);
        mHeaderLayout = (ViewGroup) mNavigationView.findViewById(R.id.header_layout);

        // 插入主内容区
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        // The subclass's content is built before the toolbar and drawer toggle exist.
        contentLayout.addView(onCreateContentView(layoutInflater, contentLayout, savedInstanceState));

        // toolbar设置实际用到的toolbar
        Toolbar toolbar = getActionBarToolbar();
        setupActionBar();

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        // With the indicator disabled, the toolbar keeps its own navigation icon and taps go to
        // the listener below instead of the toggle.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        // Registering the toggle lets it follow the drawer's open and close events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Nullable
    protected abstract View onCreateContentView(LayoutInflater layoutInflater, @Nullable FrameLayout parent, Bundle savedInstanceState);

    protected abstract int getSelfDrawerItem();

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means a sign-in or profile change made on another screen
        // shows up on return.
        updateUserInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void updateUserInfo() {
        // Does nothing once the activity reports itself destroyed.
        if (!isActivityDestroyed()) {
            // 是否已经登录
            if (UserInfoStore.getInstance().hasLogged()) {
                mNicknameTextView.setText(UserInfoStore.getInstance().getUserName());
                String avatarUrl = UserInfoStore.getInstance().getUserAvatar();
                // When the stored avatar is empty the image view is left as it was, for example
                // with the default avatar set while signed out.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Glide.with(this).load(Commons.getImageUrl(avatarUrl))
                            .placeholder(R.drawable.ic_default_avatar)
                            .error(R.drawable.ic_default_avatar)
                            .into(mAvatarView);
                }
                // 给HeaderLayout添加跳转到个人中心的点击事件
                mHeaderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileActivity.start(BaseDrawerActivity.this);
                    }
                });
            } else {
                // When signed out, the header shows a login prompt and a default avatar, and a tap
                // opens sign-in instead of the profile.
                mNicknameTextView.setText(R.string.click_to_login);
                mAvatarView.setImageResource(R.drawable.ic_default_avatar);
                mHeaderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SignInActivity.start(BaseDrawerActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Checks run in order: tapping the current page only closes the drawer, a protected item while
     * signed out opens sign-in, and anything else launches the destination.
     */
    private void onDrawerItemClicked(final int itemId) {
        if (itemId == getSelfDrawerItem()) {
            // user navigated to the page they're on already; simply close the drawer
            mDrawerLayout.closeDrawer(Gravity.START);
            return;
        }

        // This path returns before closeDrawer, so the drawer stays open behind the sign-in
        // screen; for example, a signed-out user tapping orders lands on sign-in.
        if (isNeedLoginItem(itemId) && !UserInfoStore.getInstance().hasLogged()) {
            // 需要登录跳转才能进入的页面
            SignInActivity.start(this);
            return;
        }

        if (isSpecialItem(itemId)) {
            goToDrawerItem(itemId);
        } else {
            // Every item other than the special one launches 250 ms after the tap.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToDrawerItem(itemId);
                }
            }, NAVDRAWER_LAUNCH_DELAY);
        }

        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * findItem looks the id up in the NavigationView's menu, and the result is dereferenced
     * without a null check.
     */
    private void setSelectedDrawerItem(int itemId) {
        mNavigationView.getMenu().findItem(itemId).setChecked(true);
    }

    /**
     * Home, like, orders and setting each start their screen, finish this one and suppress the
     * transition animation, so top-level screens replace each other without stacking. Service
     * opens over this activity without finishing it, and an unmatched id does nothing.
     */
    private void goToDrawerItem(int itemId) {
        switch (itemId) {
            case R.id.menu_home: {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.menu_like: {
                Intent intent = new Intent(this, LikeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.menu_orders: {
                Intent intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.menu_service: {
                MQHelper.startActivity(this);
                break;
            }
            case R.id.menu_setting: {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            }
        }
    }

    // 联系客服这一项比较特殊，不使用延迟启动
    private boolean isSpecialItem(int itemId) {
        return itemId == R.id.menu_service;
    }

    /**
     * Like, orders and setting need a signed-in user; home and service do not.
     */
    private boolean isNeedLoginItem(int itemId) {
        return itemId == R.id.menu_like || itemId == R.id.menu_orders
                || itemId == R.id.menu_setting;
    }

    /**
     * The custom view is centered at its wrapped size, and it takes its text from getTitle(), so a
     * title set before this runs still appears.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

            ActionBar.LayoutParams ablp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            ablp.gravity = Gravity.CENTER;

            View actionbarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_title, null);
            actionBar.setCustomView(actionbarView, ablp);

            mTitleTextView = (TextView) actionbarView.findViewById(R.id.title_text);
            mTitleTextView.setText(getTitle());
        }
    }

    /**
     * Unlike the header tap, this path finishes the current activity after starting sign-in.
     */
    protected void startLoginActivity() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void setupSwipeBack() {
        getSwipeBackLayout().setEnableGesture(false);
    }

    /**
     * super.setTitle stores the title even before the custom view exists; setupActionBar later
     * reads it back through getTitle().
     */
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(getTitle());
        }
    }

    /**
     * The resource id is passed straight to the TextView, which resolves the string itself.
     */
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (mTitleTextView != null) {
            mTitleTextView.setText(titleId);
        }
    }

}
