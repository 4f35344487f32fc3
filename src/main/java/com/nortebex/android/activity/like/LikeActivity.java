/*
 * Fills the drawer screen with a pager of two tabs, liked products and liked showcases. The tab
 * strip is tied to the pager, so tabs follow swipes and a tapped tab selects its page.
 */
package com.nortebex.android.activity.like;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.App;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseDrawerActivity;

/**
 * The user's likes in two tabs: liked products and liked showcases.
 */
public class LikeActivity extends BaseDrawerActivity {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, FrameLayout container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_drawer_tabs, container, false);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    protected int getSelfDrawerItem() {
        // Names this screen's own entry in the drawer menu.
        return R.id.menu_like;
    }

    public static class PagerAdapter extends FragmentPagerAdapter {
        private final int[] mFragmentTitles = new int[]{R.string.like_products, R.string.like_showcases};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is products and any other position is showcases; getCount keeps positions
            // to 0 and 1. The pager keeps the fragments it has made and calls this only for a page
            // it lacks.
            return position == 0 ? LikeProductsFragment.newInstance() : LikeShowcaseListFragment.newInstance();
        }

        @Override
        public int getCount() {
            return mFragmentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the app-wide context, so this static adapter works without holding
            // the activity.
            return App.get().getString(mFragmentTitles[position]);
        }
    }
}
