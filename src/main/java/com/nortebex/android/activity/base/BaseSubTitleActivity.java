/*
 * Extends BaseLogoActivity by replacing its action-bar setup with a centered layout that shows a
 * title and a subtitle. The title and subtitle setters store their values and update the text
 * views when they exist, so values set before setupActionToolbar runs still appear.
 */
package com.nortebex.android.activity.base;

import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortebex.android.R;

public abstract class BaseSubTitleActivity extends BaseLogoActivity {

    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    /**
     * Held here because setSubTitle may be called before the subtitle view exists.
     */
    private CharSequence mSubTitle;

    @Override
    protected void setupActionToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

            ActionBar.LayoutParams ablp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            ablp.gravity = Gravity.CENTER;

            // The layout from getSubTitleLayoutRes must contain the title_text and subtitle_text
            // ids, because both lookups are used without null checks.
            View titleLayout = LayoutInflater.from(this).inflate(getSubTitleLayoutRes(), null);
            actionBar.setCustomView(titleLayout, ablp);

            mTitleTextView = (TextView) titleLayout.findViewById(R.id.title_text);
            mSubTitleTextView = (TextView) titleLayout.findViewById(R.id.subtitle_text);
            mTitleTextView.setText(getTitle());
            // If setSubTitle was never called, mSubTitle is null and the subtitle shows empty.
            mSubTitleTextView.setText(mSubTitle);
        }
    }

    /**
     * Subclasses may return another layout, as long as it has the same two text ids.
     */
    protected int getSubTitleLayoutRes() {
        return R.layout.custom_actionbar_subtitle;
    }

    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(getTitle());
        }
    }

    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (mTitleTextView != null) {
            mTitleTextView.setText(titleId);
        }
    }

    /**
     * The value is kept, so it is applied later by setupActionToolbar if the view is not yet
     * built.
     */
    public void setSubTitle(CharSequence subTitle) {
        mSubTitle = subTitle;
        if (mSubTitleTextView != null) {
            mSubTitleTextView.setText(mSubTitle);
        }
    }

}
