/*
 * Stand-in for the Weibo SDK's token (com.sina.weibo.sdk.auth.Oauth2AccessToken), which no registry
 * serves. It reads the sign-in answer's bundle; a session is valid while it has a token that has
 * not expired.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mUid;

    private String mToken;

    private String mRefreshToken;

    /** When the token expires, in milliseconds since the epoch; 0 when unknown. */
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = values.getString("uid");
        token.mToken = values.getString("access_token");
        token.mRefreshToken = values.getString("refresh_token");
        try {
            token.mExpiresTime = System.currentTimeMillis()
                    + Long.parseLong(values.getString("expires_in")) * 1000L;
        } catch (NumberFormatException e) {
            token.mExpiresTime = 0;
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUid() {
        return mUid;
    }
}
