/*
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), which no
 * registry serves under this package. WeChat itself is not rebuilt: the IWXAPI it makes
 * (StandInWXAPI) plays the installed WeChat app, answering sign-in with a code and pay with unpaid.
 * Nothing here makes pay answer paid: only a test may, by setting sPaidForTest itself from test
 * code.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private static volatile boolean sPaidForTest = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context);
    }

    static boolean isPaidForTest() {
        return sPaidForTest;
    }
}
