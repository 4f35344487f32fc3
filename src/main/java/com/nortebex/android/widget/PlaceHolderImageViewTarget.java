/*
 * Glide bitmap target that changes the ImageView's scale type with the load state. While the
 * placeholder or error drawable is shown the scale type is CENTER_INSIDE, and once the bitmap
 * arrives it is CENTER_CROP. Each override sets the scale type before calling super, so the
 * drawable is shown with it.
 */
package com.nortebex.android.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 自动切换PlaceHolder
 */
public class PlaceHolderImageViewTarget extends BitmapImageViewTarget {
	public PlaceHolderImageViewTarget(ImageView view) {
		super(view);
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		getView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		super.onLoadStarted(placeholder);
	}

	@Override
	protected void setResource(Bitmap resource) {
		// Cropping applies only to the loaded bitmap, so placeholders are never cut off.
		getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		super.setResource(resource);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		getView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		super.onLoadFailed(e, errorDrawable);
	}
}
