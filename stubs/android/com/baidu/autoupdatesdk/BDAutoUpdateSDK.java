/*
 * Stand-in for Baidu's auto-update SDK (com.baidu.autoupdatesdk.BDAutoUpdateSDK), which no
 * registry serves. An update service is not rebuilt here: there is no update server to ask, so the
 * silent update finds nothing to download.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    public static void silenceUpdateAction(Context context) {
    }
}
