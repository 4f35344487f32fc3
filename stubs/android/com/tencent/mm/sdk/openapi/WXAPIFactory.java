/*
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), which no
 * registry serves under this package. WeChat itself is not rebuilt: the IWXAPI it makes
 * (StandInWXAPI) plays the installed WeChat app, answering sign-in with a code and pay with unpaid.
 * Only a test may make pay answer paid, with setPaidForTest(true); no app code calls that.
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

    /**
     * Test hook: true makes every later WeChat pay succeed (errCode 0), false restores unpaid.
     */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    static boolean isPaidForTest() {
        return sPaidForTest;
    }
}
