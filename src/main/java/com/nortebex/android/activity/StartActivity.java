/*
 * Launch screen that shows a three-page image guide on first run. If CommonConfigs reports the app
 * was opened before, it goes straight to HomeActivity and finishes. Otherwise the pager shows the
 * guide with an icon indicator. Selecting the last page marks the first run as done and fades in a
 * start button after half a second, and leaving that page cancels the pending fade-in and fades
 * the button out. mCallback links these two branches: it is non-null only after the last page has
 * been selected.
 */
package com.nortebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nortebex.android.CommonConfigs;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.home.HomeActivity;
import com.viewpagerindicator.IconPageIndicator;

public class StartActivity extends BaseActivity {
    /**
     * Three guide pages, so position 2 in onPageSelected is the last one.
     */
    private int[] images = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private ViewPager mImageViewPager;
    private IconPageIndicator mIndicator;
    private ImageView mStartButton;
    private View mMainLayout;
    private Runnable mCallback = null;

    public static void start(BaseActivity activity) {
        Intent i = new Intent(activity, StartActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CommonConfigs.isFirstIn()) {
            HomeActivity.start(StartActivity.this);
            finish();
        } else {
            // Created on the UI thread, so runnables posted to it run there and may change views.
            final Handler mainHandler = new Handler();

            setContentView(R.layout.activity_start);
            mImageViewPager = (ViewPager) findViewById(R.id.viewpager);
            mIndicator = (IconPageIndicator) findViewById(R.id.pager_indicator);
            mStartButton = (ImageView) findViewById(R.id.start_button);

            mStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivity.start(StartActivity.this);
                    finish();
                    // Applied right after finish so Home fades in while this screen holds still.
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_hold);
                }
            });

            mMainLayout = findViewById(R.id.main_layout);

            mImageViewPager.setAdapter(new StartImageAdapter(this, images));
            mIndicator.setViewPager(mImageViewPager);

            mImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 2) {
                        // Recorded as soon as the last page is shown, even if the start button is
                        // never tapped, so the next launch skips the guide.
                        CommonConfigs.setNotFirstIn();
                        mCallback = new Runnable() {
                            @Override
                            public void run() {
                                showStartButtonAnim();
                            }
                        };
                        mainHandler.postDelayed(mCallback, 500);
                    } else {
                        // Acts only after the last page was visited. It fades the button out over
                        // 200 ms and hides it, and removing the callback cancels a fade-in still
                        // waiting out its 500 ms delay.
                        if (mCallback != null) {

                            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                            alphaAnimation.setDuration(200);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mStartButton.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            mStartButton.startAnimation(alphaAnimation);

                            mainHandler.removeCallbacks(mCallback);
                            mCallback = null;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Makes the button visible first, since it may have been set to GONE by an earlier fade-out,
     * then fades it from transparent to opaque over one second.
     */
    private void showStartButtonAnim() {
        mStartButton.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1f);
        alphaAnimation.setDuration(1000);

        mStartButton.startAnimation(alphaAnimation);
    }


}
