package com.nortebex.android;

import android.app.Application;
import android.text.TextUtils;

import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the app-wide Context, and push bound to the signed-in user or this device.
 */
public class App extends Application {

    private static App sInstance;

    public static App get() {
        return sInstance;
    }

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        JPushInterface.init(this);
        bindWithJPush();
    }

    /**
     * Push messages go to the alias of the signed-in user, or of this device when signed out.
     */
    public void bindWithJPush() {
        JPushInterface.setAlias(this, getUserOrDeviceId());
    }

    /**
     * The signed-in user's id, else an id made once for this device and kept in config.xml.
     */
    public String getUserOrDeviceId() {
        String userId = UserInfoStore.getInstance().getUserId();
        if (UserInfoStore.getInstance().hasLogged() && !TextUtils.isEmpty(userId)) {
            return userId;
        }
        String uuid = ConfigHelper.getUUID();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            ConfigHelper.saveUUID(uuid);
        }
        return uuid;
    }
}
