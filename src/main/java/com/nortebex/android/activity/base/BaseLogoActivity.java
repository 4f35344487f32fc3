/*
 * Builds screens that have a toolbar and a content frame in which a loading view sits under the
 * subclass's content, with only one of them visible. onCreate lets subclasses read intent data,
 * adds both views, sets up a centered custom action-bar view, applies the progress flag and
 * finally calls onViewCreated. showProgress and hiddenProgress record the flag and update the
 * views only once both exist. A call made before onCreate therefore still takes effect when
 * onCreate applies the flag.
 */
package com.nortebex.android.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.R;

public abstract class BaseLogoActivity extends BaseActivity {

    private View mProgressView;
    private View mContentView;
    /**
     * Progress visibility survives before the views exist; onCreate reads it when it first sets
     * visibility.
     */
    private boolean mProgressVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_actionbar);

        // Runs before the content view is created, so subclasses can store intent values and use
        // them in onCreateContentView.
        getIntentParams();

        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        LayoutInflater inflater = LayoutInflater.from(this);

        mProgressView = inflater.inflate(R.layout.loading_view, contentLayout, false);
        // The loading view is added first, so the content view draws above it in the FrameLayout.
        contentLayout.addView(mProgressView);

        mContentView = onCreateContentView(inflater, contentLayout, savedInstanceState);
        contentLayout.addView(mContentView);

        getActionBarToolbar();
        setupActionToolbar();

        if (mProgressVisible) {
            mProgressView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the content measured and laid out while hidden.
            mContentView.setVisibility(View.INVISIBLE);
        } else {
            mProgressView.setVisibility(View.INVISIBLE);
            mContentView.setVisibility(View.VISIBLE);
        }

        // Called after visibility is applied, so showProgress calls made here change the views
        // directly.
        onViewCreated(savedInstanceState);
    }

    /**
     * Subclasses override this to supply their own custom title views.
     */
    protected void setupActionToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

            ActionBar.LayoutParams ablp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            ablp.gravity = Gravity.CENTER;

            View actionbarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_view, null);
            actionBar.setCustomView(actionbarView, ablp);
        }
    }

    /**
     * Empty hook; its only call in this class comes before content creation.
     */
    protected void getIntentParams() {

    }

    protected abstract View onCreateContentView(LayoutInflater layoutInflater, @Nullable FrameLayout parent, Bundle savedInstanceState);
    protected void onViewCreated(Bundle savedInstanceState) {

    }

    /**
     * Sets the flag first, so calling this before onCreate still shows the loading view once the
     * views are built.
     */
    protected void showProgress() {
        mProgressVisible = true;
        if (mProgressView != null && mContentView != null) {
            mProgressView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    protected void hiddenProgress() {
        mProgressVisible = false;
        if (mProgressView != null && mContentView != null) {
            mProgressView.setVisibility(View.INVISIBLE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

}
