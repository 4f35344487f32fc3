/*
 * Extends BaseLogoActivity by replacing its action-bar setup with a centered custom title TextView
 * that mirrors the activity title. The setters update it once it exists, and the title is read
 * back from getTitle() during setup.
 */
package com.nortebex.android.activity.base;

import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortebex.android.R;

/**
 * 常见的actionbar拥有自定义TextView体验的界面基类
 */
public abstract class BaseTitleActivity extends BaseLogoActivity {

    private TextView mTitleTextView;

    @Override
    protected void setupActionToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

            ActionBar.LayoutParams ablp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            ablp.gravity = Gravity.CENTER;

            View actionbarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_title, null);
            actionBar.setCustomView(actionbarView, ablp);

            mTitleTextView = (TextView) actionbarView.findViewById(R.id.title_text);
            // getTitle() holds any title set before this view existed.
            mTitleTextView.setText(getTitle());
        }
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
     * Sizes are in sp, so setTitleFontSize(18) gives an 18sp title. The size is not stored, so a
     * call made before setupActionToolbar has no effect.
     */
    public void setTitleFontSize(int fontSize) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

}
