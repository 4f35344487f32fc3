/*
 * Profile screen opened as the last sign-up step. It reuses ProfileActivity but sends both the up
 * button and back press to closeActivity, which here just finishes.
 */
package com.nortebex.android.activity;

import android.content.Intent;

import com.nortebex.android.activity.base.BaseActivity;

public class SignUpActivity3 extends ProfileActivity {

    public static void start(BaseActivity activity) {
        Intent i = new Intent(activity, SignUpActivity3.class);
        activity.startActivity(i);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onHomeAsUpClick() {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

}
