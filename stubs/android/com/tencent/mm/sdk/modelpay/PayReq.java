/*
 * Stand-in for the old WeChat SDK's pay request (com.tencent.mm.sdk.modelpay.PayReq), which no
 * registry serves under this package. The fields come from the shop's signed prepay answer.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;

    public String partnerId;

    public String prepayId;

    public String packageValue;

    public String nonceStr;

    public String timeStamp;

    public String sign;
}
