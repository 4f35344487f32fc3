/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which no registry serves. A
 * billing stand-in: no money moves, so pay answers unpaid ("6001", the payer left the cashier),
 * or failed ("4000") for an empty order. Nothing here makes it answer paid: only a test may, by
 * setting sPaidForTest itself from test code.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static volatile boolean sPaidForTest = false;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK's cashier and answers "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单信息为空};result={}";
        }
        if (sPaidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
