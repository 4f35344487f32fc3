/*
 * Builds toolbar-less screens whose whole content view is a plain frame holding a loading view and
 * the subclass's content, one visible at a time. onCreate adds both views, applies the stored
 * progress flag and then calls onViewCreated. showProgress and hiddenProgress record the flag and
 * switch the views once they exist.
 */
package com.nortebex.android.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortebex.android.R;

public abstract class BaseProgressActivity extends BaseActivity {

    private View mProgressView;
    private View mContentView;
    private boolean mProgressVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);

        // The frame made in code becomes the activity's entire content view.
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        mProgressView = inflater.inflate(R.layout.loading_view, frameLayout, false);
        frameLayout.addView(mProgressView);
        mContentView = onCreateContentView(inflater, frameLayout, savedInstanceState);
        frameLayout.addView(mContentView);

        if (mProgressVisible) {
            mProgressView.setVisibility(View.VISIBLE);
            // GONE, unlike the INVISIBLE used in BaseLogoActivity, takes the hidden view out of
            // layout entirely.
            mContentView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }

        // Runs after visibility is applied, so showProgress here updates the views directly.
        onViewCreated(savedInstanceState);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);
    protected abstract void onViewCreated(Bundle savedInstanceState);

    /**
     * Safe to call before onCreate: the flag is kept and applied when the views are created.
     */
    protected void showProgress() {
        mProgressVisible = true;
        if (mProgressView != null && mContentView != null) {
            mProgressView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        }
    }

    protected void hiddenProgress() {
        mProgressVisible = false;
        if (mProgressView != null && mContentView != null) {
            mProgressView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

}
