/*
 * Pages through a list of image URLs, one inflated page per image, each loaded with Glide over a
 * placeholder, and reports a tap on a page by its position. Each page's view is itself the key the
 * pager keeps. isViewFromObject matches that key by identity, and destroyItem removes that same
 * view from the container.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortebex.android.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter implements IconPagerAdapter {
    private final LayoutInflater layoutInflater;
    private Activity activity;
    private ArrayList<String> imageList;
    private OnPageClickListener onPageClickListener;

    public ImageAdapter(Activity baseActivity, ArrayList<String> imageList) {
        this.activity = baseActivity;
        this.imageList = imageList;
        layoutInflater = LayoutInflater.from(activity);
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    /**
     * Every page uses the same indicator drawable.
     */
    @Override
    public int getIconResId(int index) {
        return R.drawable.images_indicator;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view =  layoutInflater.inflate(R.layout.item_image, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        // The page is added to the container here, because the pager leaves adding and removing
        // page views to the adapter.
        container.addView(view);
        // A tap on the page tells the listener which page it was.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after a page was made still
                // receives that page's taps.
                if (onPageClickListener != null) {
                    onPageClickListener.onClick(position);
                }
            }
        });
        String imageUrl = imageList.get(position);
        // Loading through the activity ties the image request to the activity's lifecycle.
        Glide.with(activity).load(imageUrl)
                .asBitmap()
                .placeholder(R.drawable.ic_placeholder_middle)
                .into(imageView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static interface OnPageClickListener {
        void onClick(int position);
    }
}
