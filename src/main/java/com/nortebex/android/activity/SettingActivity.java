/*
 * Settings screen shown inside the drawer layout. Each row of the inflated layout either opens
 * another screen (address list, Q&A, about) or runs an action (rating, cache clearing, logout).
 * Logout passes through a confirmation dialog before the stored user is removed and Home is
 * started. Cache clearing runs as a background task wrapped in a progress dialog.
 */
package com.nortebex.android.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseDrawerActionBarActivity;
import com.nortebex.android.activity.home.HomeActivity;

public class SettingActivity extends BaseDrawerActionBarActivity {


    @Override
    protected int getSelfDrawerItem() {
        // Makes the setting entry the highlighted drawer item while this screen is shown.
        return R.id.menu_setting;
    }

    /**
     * The stored user is removed before Home starts, so Home opens with no saved user; finish()
     * then drops this screen from the stack.
     */
    private void exitAccount(){
        UserInfoStore.getInstance().removeUserInfo();
        HomeActivity.start(this);
        finish();
    }

    @Override
    public View onCreateMainContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_setting, parent, false);
        view.findViewById(R.id.quit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirmDialog();
            }
        });
        view.findViewById(R.id.address_manage_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListActivity.start(SettingActivity.this);
            }
        });
        view.findViewById(R.id.rate_us_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUs();
            }
        });
        view.findViewById(R.id.question_answer_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAActivity.start(SettingActivity.this);
            }
        });
        view.findViewById(R.id.about_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.start(SettingActivity.this);
            }
        });
        view.findViewById(R.id.clear_cache_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        return view;
    }

    private void showExitConfirmDialog(){
        // Only the positive button logs out; the negative button has no listener and just
        // dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("你确定要退出登录？")
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitAccount();
                    }
                }).setNegativeButton(R.string.button_cancel,null).create();
        alertDialog.show();
    }

    private void clearCache() {
        // Glide's clearDiskCache must run off the main thread, so it sits in doInBackground. The
        // progress dialog is shown in onPreExecute and hidden in onPostExecute, both on the UI
        // thread.
        new AsyncTask<Boolean, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Boolean... params) {
                Glide.get(SettingActivity.this).clearDiskCache();
                // The result is always true, so the success message appears after every run.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                hiddenProgressDialog();
                showInfoMsg("清理成功");
            }
        }.execute();
    }

    private void rateUs() {
        Commons.openMarket(this);
    }
}
