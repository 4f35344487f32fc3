/*
 * Stand-in for the Weibo SDK's sign-in (com.sina.weibo.sdk.auth.sso.SsoHandler), which no registry
 * serves. Weibo itself is not rebuilt: authorize plays a Weibo app in which this device's Weibo
 * user agrees at once. The answer comes on the main thread, as the SDK's does, through
 * onComplete with "uid" (one per device, kept in the preference file weibo_stand_in), a new
 * "access_token" and "refresh_token", and "expires_in" (30 days, in seconds).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

    private static final String EXPIRES_IN = String.valueOf(30L * 24 * 60 * 60);

    private final Activity mActivity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", deviceUid());
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * The answer never goes through an activity result here, so there is nothing to hand on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private String deviceUid() {
        SharedPreferences preferences =
                mActivity.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
