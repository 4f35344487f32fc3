/*
 * Holds the logged-in user's token, name, avatar and id in memory and mirrors them in user.xml.
 * The lazily created singleton loads all four values from preferences in its constructor.
 * saveUserInfo replaces the held object and writes all four keys, and removeUserInfo clears them;
 * both then call App.bindWithJPush. A user counts as logged in exactly when the token is
 * non-empty.
 */
package com.nortebex.android;

import android.text.TextUtils;

import com.nortebex.android.model.UserInfo;

/**
 *
 * Description: 用户信息存储类
 *
 */
public class UserInfoStore {

    private static final String CONFIG_FILE_NAME = "user.xml";

    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_AVATAR = "user_avatar";
    public static final String KEY_USER_ID = "user_id";

    private static UserInfoStore sInstance;

    private UserInfo mUserInfo;

    public static synchronized UserInfoStore getInstance() {
        if(sInstance == null) {
            sInstance = new UserInfoStore();
        }
        return sInstance;
    }

    private UserInfoStore(){
        synchronized (this) {
            mUserInfo = new UserInfo();
            mUserInfo.setName(PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, KEY_USER_NAME));
            mUserInfo.setId(PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, KEY_USER_ID));
            mUserInfo.setToken(PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, KEY_USER_TOKEN));
            mUserInfo.setAvatarPath(PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, KEY_USER_AVATAR));
        }

    }

    /**
     * The editor is committed before bindWithJPush runs, so the rebind happens after the new
     * values have been handed to preferences.
     */
    public synchronized void saveUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        PreferenceHelper.getPreferenceEditor(CONFIG_FILE_NAME)
                .putString(KEY_USER_TOKEN, userInfo.getToken())
                .putString(KEY_USER_NAME, userInfo.getName())
                .putString(KEY_USER_AVATAR, userInfo.getAvatarPath())
                .putString(KEY_USER_ID, userInfo.getId())
                .commit();
        App.get().bindWithJPush();
    }

    /**
     * The plain getters are not synchronized and read through whatever object mUserInfo currently
     * holds.
     */
    public String getUserAvatar() {
        return mUserInfo.getAvatarPath();
    }

    public String getUserToken() {
        return mUserInfo.getToken();
    }

    /**
     * Returns the held object itself, so a caller's changes to it show up in these getters and are
     * written by the next save.
     */
    public synchronized UserInfo getUserInfo() {
        return mUserInfo;
    }

    public String getUserName() {
        return mUserInfo.getName();
    }


    public String getUserId() {
        return mUserInfo.getId();
    }

    /**
     * Only the token decides here; a stored name or id without a token still reads as logged out.
     */
    public boolean hasLogged() {
        return !TextUtils.isEmpty(mUserInfo.getToken());
    }

    /**
     * Nulls all four fields in memory and removes the stored id, token, name and avatar, then rebinds
     * push.
     */
    public void removeUserInfo() {
        // These calls clear fields on the held object, so any reference earlier returned by
        // getUserInfo also sees nulls.
        mUserInfo.setId(null);
        mUserInfo.setName(null);
        mUserInfo.setToken(null);
        mUserInfo.setAvatarPath(null);
        PreferenceHelper.getPreferenceEditor(CONFIG_FILE_NAME)
                .remove(KEY_USER_ID)
                .remove(KEY_USER_TOKEN)
                .remove(KEY_USER_NAME)
                .remove(KEY_USER_AVATAR)
                .commit();
        App.get().bindWithJPush();
    }

    /**
     * Each update rewrites all four keys, not only the changed one, and triggers a push rebind.
     */
    public void updateUserName(String name) {
        mUserInfo.setName(name);
        saveUserInfo(mUserInfo);
    }

    public void updateUserAvatar(String avatar) {
        mUserInfo.setAvatarPath(avatar);
        saveUserInfo(mUserInfo);
    }



}
