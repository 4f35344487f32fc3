/*
 * Stand-in for the old WeChat SDK's callback (com.tencent.mm.sdk.openapi.IWXAPIEventHandler), which
 * no registry serves under this package. The app's wxapi screens implement it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
