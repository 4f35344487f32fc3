/*
 * Shows size charts for men or women as tabbed pages, each with a header image and a body image.
 * The gender comes from the launch intent, defaults to men, and sets both the title and the
 * adapter's tabs. The inner adapter reads isMan from its host, so isMan must be set before the
 * adapter is built in onCreateContentView. The menu switch relaunches the screen with the opposite
 * flag instead of rebuilding the pages.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;

public class SizeHelperActivity extends BaseTitleActivity {
    private static final String EXTRA_MAN = "man";

    private boolean isMan;
    private ViewPager mViewPager;
    private CustomPagerAdapter mAdapter;

    public static void start(Activity activity, boolean isMan) {
        Intent intent = new Intent(activity, SizeHelperActivity.class);
        intent.putExtra(EXTRA_MAN, isMan);
        activity.startActivity(intent);
    }


    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_size_helper, parent, false);
        // Must come before the adapter is created, because its constructor picks the tab set from
        // isMan.
        isMan = getIntent().getBooleanExtra(EXTRA_MAN, true);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mAdapter = new CustomPagerAdapter(SizeHelperActivity.this);
        mViewPager.setAdapter(mAdapter);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        if (isMan) {
            setTitle("男士尺码");
        } else {
            setTitle("女士尺码");
        }

        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_switch, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_switch) {
            // Starts a fresh instance with the flag flipped and finishes this one, so back returns
            // to the screen before the size helper rather than to the other gender.
            SizeHelperActivity.start(SizeHelperActivity.this, !isMan);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;
        private String[] tabs;
        private int[] headerResIds;
        private int[] bodyResIds;

        /**
         * tabs, headerResIds and bodyResIds are parallel arrays indexed by page position, each
         * with four entries for either gender.
         */
        public CustomPagerAdapter(Context context) {
            mContext = context;
            if (isMan) {
                tabs = new String[]{"服装", "牛仔裤", "鞋履", "衬衫"};
                headerResIds = new int[]{
                        R.drawable.man_cloth_header, R.drawable.man_pants_header,
                        R.drawable.man_shoes_header, R.drawable.man_shirt_header};
                bodyResIds = new int[]{
                        R.drawable.man_cloth_body, R.drawable.man_pants_body,
                        R.drawable.man_shoes_body, R.drawable.man_shirt_body};
            } else {
                tabs = new String[]{"服装", "牛仔裤", "鞋履", "文胸"};
                headerResIds = new int[]{
                        R.drawable.woman_cloth_header, R.drawable.woman_pants_header,
                        R.drawable.woman_shoes_header, R.drawable.woman_bra_header};
                bodyResIds = new int[]{
                        R.drawable.woman_cloth_body, R.drawable.woman_pants_body,
                        R.drawable.woman_shoes_body, R.drawable.woman_bra_body1};
            }
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is also its own key object, since instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String tab = tabs[position];
            View view;
            // The women's fourth tab uses its own layout and sets no images, so the entries at
            // index 3 of the women's image arrays are never shown.
            if ("文胸".equalsIgnoreCase(tab)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.widget_size_layout_bra, container, false);
                container.addView(view);

            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.widget_size_layout, container, false);
                ImageView firstImageView = (ImageView) view.findViewById(R.id.first_image);
                ImageView secondImageView = (ImageView) view.findViewById(R.id.second_image);
                firstImageView.setImageResource(headerResIds[position]);
                secondImageView.setImageResource(bodyResIds[position]);
                container.addView(view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

    }

}
