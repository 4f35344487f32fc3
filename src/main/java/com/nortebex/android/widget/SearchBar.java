/*
 * Search bar that animates between a full-width bar and a small collapsed button. collapse and
 * expand each run a 250 ms ValueAnimator over 0 to 1000 that scales the background bar's width.
 * When the width crosses mCollapsedViewSize, the collapsed view and the bar swap visibility. The
 * caller's click listener is kept in mOnClickListener and moved between this view (expanded) and
 * the collapsed view (collapsed), so that only the visible target takes clicks. The collapsed flag
 * makes repeated collapse or expand calls do nothing.
 */
package com.nortebex.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.nortebex.android.Commons;
import com.nortebex.android.R;

public class SearchBar extends FrameLayout {
	private View mCollapsedView;
	private View mBgSearchBar;
	private View mSearchBarTextView;

	private OnClickListener mOnClickListener;

	/**
	 * Full bar width in pixels: the screen width minus 32dp, worked out once in initViews.
	 */
	private int mSearchBarWidth;
	/**
	 * Width at or below which the bar is treated as collapsed.
	 */
	private int mCollapsedViewSize;

	private boolean collapsed = false;

	public SearchBar(Context context) {
		super(context);
		initViews(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.widget_search_bar, this, true);
		mCollapsedView = findViewById(R.id.collapsed_view);
		mBgSearchBar = findViewById(R.id.bg_search_bar);
		mSearchBarTextView = findViewById(R.id.search_bar_text);
		mSearchBarWidth = Commons.getScreenWidth(context) - Commons.dip2px(context, 32);
		mCollapsedViewSize = getResources().getDimensionPixelSize(R.dimen.search_bar_collapsed_view_size);
	}

	public void collapse() {
		if (!collapsed) {
			// The flag is set before the animation starts, so a second collapse call while it runs
			// is ignored.
			collapsed = true;

			mCollapsedView.setVisibility(GONE);
			mSearchBarTextView.setVisibility(GONE);
			mBgSearchBar.setVisibility(VISIBLE);

			// The values are thousandths of the full width. For example, with mSearchBarWidth 984
			// a value of 500 gives a width of 492.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(1000, 0);
			valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (int) animation.getAnimatedValue();
					LayoutParams lp = (LayoutParams) mBgSearchBar.getLayoutParams();
					int width = (int) (mSearchBarWidth * value / 1000F);
					if (width > mCollapsedViewSize) {
						lp.width = width;
						mBgSearchBar.setLayoutParams(lp);
					} else {
						// Once the width reaches the threshold, every later frame lands here; the
						// visibility check makes the swap and the listener move happen once.
						if (mCollapsedView.getVisibility() != VISIBLE) {
							mCollapsedView.setVisibility(VISIBLE);
							mSearchBarTextView.setVisibility(GONE);
							mBgSearchBar.setVisibility(GONE);

							mCollapsedView.setOnClickListener(mOnClickListener);
							// This calls the superclass directly to bypass the override below,
							// which would otherwise overwrite mOnClickListener with null.
							SearchBar.super.setOnClickListener(null);
						}
					}
				}
			});

			valueAnimator.setDuration(250);
			valueAnimator.start();
		}
	}

	public void expand() {
		if (collapsed) {
			collapsed = false;

			// The text stays hidden while the bar grows and is shown by the end listener once it
			// is full width.
			mSearchBarTextView.setVisibility(GONE);

			ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1000);
			valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (int) animation.getAnimatedValue();
					LayoutParams lp = (LayoutParams) mBgSearchBar.getLayoutParams();
					int width = (int) (mSearchBarWidth * value / 1000F);
					// Frames still at or below the collapsed size are skipped. The first frame
					// above it hides the button, shows the bar and moves the listener back to this
					// view.
					if (width > mCollapsedViewSize) {
						if (mCollapsedView.getVisibility() != GONE) {
							mCollapsedView.setVisibility(GONE);
							mCollapsedView.setOnClickListener(null);
							mBgSearchBar.setVisibility(VISIBLE);

							SearchBar.super.setOnClickListener(mOnClickListener);
						}

						lp.width = width;
						mBgSearchBar.setLayoutParams(lp);
					}
				}
			});
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mSearchBarTextView.setVisibility(VISIBLE);
				}
			});

			valueAnimator.setDuration(250);
			valueAnimator.start();
		}
	}

	/**
	 * The flag set here decides which view the next setOnClickListener call targets; this method
	 * itself does not move any listener.
	 */
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;

		if (collapsed) {
			// 只改变View状态
			mCollapsedView.setVisibility(VISIBLE);
			mSearchBarTextView.setVisibility(GONE);
			mBgSearchBar.setVisibility(GONE);
		} else {
			mCollapsedView.setVisibility(GONE);
			mSearchBarTextView.setVisibility(VISIBLE);
			mBgSearchBar.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.mOnClickListener = l;
		// The listener is attached to whichever view the current state shows, and detached from
		// the other so it never fires twice.
		if (collapsed) {
			super.setOnClickListener(null);
			mCollapsedView.setOnClickListener(mOnClickListener);
		} else {
			super.setOnClickListener(mOnClickListener);
			mCollapsedView.setOnClickListener(null);
		}
	}
}
