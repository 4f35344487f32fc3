/*
 * Stand-in for the Weibo SDK's sign-in callback (com.sina.weibo.sdk.auth.WeiboAuthListener), which
 * no registry serves.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    /**
     * values holds "uid", "access_token", "refresh_token" and "expires_in" (seconds), as strings.
     */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
