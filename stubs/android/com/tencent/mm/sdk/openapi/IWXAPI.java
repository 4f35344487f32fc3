/*
 * Stand-in for the old WeChat SDK's entry (com.tencent.mm.sdk.openapi.IWXAPI), which no registry
 * serves under this package. WXAPIFactory makes the working one.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
