/*
 * Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves.
 * An update service is not rebuilt here: there is no update server to ask, so update finds no
 * update. The app keeps its own version check against the shop.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
