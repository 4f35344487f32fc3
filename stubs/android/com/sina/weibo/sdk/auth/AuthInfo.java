/*
 * Stand-in for the Weibo SDK's app registration (com.sina.weibo.sdk.auth.AuthInfo), which no
 * registry serves. The sign-in stand-in (SsoHandler) has no Weibo server to show the app's key,
 * redirect address and scope to, so nothing of them is kept.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
