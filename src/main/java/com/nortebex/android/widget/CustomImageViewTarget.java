/*
 * Glide bitmap target for an ImageView whose load-start step shows a placeholder only when one is
 * given, overriding the default load-start handling.
 */
package com.nortebex.android.widget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class CustomImageViewTarget extends BitmapImageViewTarget{

    public CustomImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // 没有占位图时保留当前显示的图片
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
    }
}
