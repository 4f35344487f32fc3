/*
 * Builds fragment views in which a loading view and the subclass's content share a frame created
 * in code, one visible at a time. onCreateView is final, so subclasses supply their content
 * through onCreateContentView. The progress flag lives on the fragment instance and is re-applied
 * whenever the view is rebuilt. showProgress and hiddenProgress keep the flag and toggle the views
 * once they exist.
 */
package com.nortebex.android.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortebex.android.R;

/**
 * 包含进度条的Fragment
 */
public abstract class BaseProgressFragment extends BaseFragment {

    private View mProgressView;
    private View mContentView;
    /**
     * Kept on the fragment instance, so when the view is rebuilt, as after returning from the back
     * stack, the last progress state is restored.
     */
    private boolean mProgressVisible = false;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass's returned view is discarded; this method always returns its own frame.
        super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(getActivity());
        mProgressView = inflater.inflate(R.layout.loading_view, frameLayout, false);
        frameLayout.addView(mProgressView);

        // The frame is passed as the parent and the result is added to it here, so implementations
        // should not attach the view themselves.
        mContentView = onCreateContentView(inflater, frameLayout, savedInstanceState);
        frameLayout.addView(mContentView);

        if (mProgressVisible) {
            mProgressView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }

        return frameLayout;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    /**
     * Updates the views only after onCreateView; before that, only the flag changes.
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

    /**
     * Returns null until onCreateView has run.
     */
    public View getContentView() {
        return mContentView;
    }

}
