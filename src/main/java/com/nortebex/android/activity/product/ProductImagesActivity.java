/*
 * Shows product images full screen in a swipeable pager with an icon indicator. start passes the
 * image list and a starting index as extras. onCreate finishes at once when the list is missing or
 * empty, and resets an index past the end to 0. It then hands the list to ImageAdapter and the
 * indicator. Tapping a page, the close button or the home action each finish the activity.
 */
package com.nortebex.android.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;

/**
 * 产品大图展示
 */
public class ProductImagesActivity extends BaseActivity {
    /**
     * Extra keys shared by start, which writes them, and onCreate, which reads them.
     */
    private static String KEY_IMAGE_LIST = "key_image_list";
    private static String KEY_INDEX = "key_index";
    private ViewPager mImageViewPager;
    private IconPageIndicator mIndicator;

    public static void start(BaseActivity baseActivity, ArrayList<String> imageList, int index) {
        Intent i = new Intent(baseActivity, ProductImagesActivity.class);
        i.putStringArrayListExtra(KEY_IMAGE_LIST, imageList);
        i.putExtra(KEY_INDEX, index);
        baseActivity.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> imageList = getIntent().getStringArrayListExtra(KEY_IMAGE_LIST);
        // When no index was passed, the pager opens on the first image.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        setContentView(R.layout.activity_product_images);
        if (imageList == null || imageList.size() == 0) {
            finish();
            return;
        }
        // For example, with 3 images and index 5, the pager opens on image 0 instead of a position
        // that does not exist.
        if (index >= imageList.size()) {
            index = 0;
        }
        mIndicator = (IconPageIndicator) findViewById(R.id.pager_indicator);
        mImageViewPager = (ViewPager) findViewById(R.id.image_view_paper);
        ImageAdapter imageAdapter = new ImageAdapter(this, imageList);
        // Tapping any page closes the viewer, whatever its position.
        imageAdapter.setOnPageClickListener(new ImageAdapter.OnPageClickListener(){
            @Override
            public void onClick(int position) {
                ProductImagesActivity.this.finish();
            }
        });
        mImageViewPager.setAdapter(imageAdapter);
        mImageViewPager.setCurrentItem(index);
        // Must run after setAdapter, because the indicator reads the pager's adapter. That adapter
        // implements IconPagerAdapter to give the indicator its icons. Given the index, the
        // indicator keeps the pager on it instead of moving it back to its own selection.
        mIndicator.setViewPager(mImageViewPager, index);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home action closes the viewer and returns to the previous screen instead of
            // navigating elsewhere.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
