/*
 * Stand-in for JPush's client SDK (cn.jpush.android.api), which no registry serves. A push service
 * is not rebuilt here: init registers this device with a made-up registration id, and an alias is
 * only kept in memory. Only the members the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

    private static String sRegistrationId = "";
    private static String sAlias;

    public static synchronized void init(Context context) {
        if (sRegistrationId.isEmpty()) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * "" until init has run, as the SDK answers before registration.
     */
    public static synchronized String getRegistrationID(Context context) {
        return sRegistrationId;
    }

    public static synchronized void setAlias(Context context, String alias) {
        sAlias = alias;
    }
}
