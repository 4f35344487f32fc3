/*
 * Reads and writes three strings in the config.xml preference file that CommonConfigs also uses: a
 * search background image URL, the JPush registration id and a UUID. Each getter returns whatever
 * PreferenceHelper gives for a key that was never saved.
 */
package com.nortebex.android;

/**
 * 配置助手
 */
public class ConfigHelper {

    private static final String CONFIG_FILE_NAME = "config.xml";

    public static final String KEY_SEARCH_BG_URL = "search_bg_url";

    public static void saveSearchBgUrl(String url) {
        PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, KEY_SEARCH_BG_URL, url);
    }

    public static String getSearchBgUrl() {
        return PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, KEY_SEARCH_BG_URL);
    }

    public static void saveJPushID(String jid) {
        PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, KEY_JPUSH_REGISTRATION_ID, jid);
    }

    public static String getJPushID() {
        return PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, KEY_JPUSH_REGISTRATION_ID);
    }

    public static void saveUUID(String uuid) {
        PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, KEY_UUID, uuid);
    }

    public static String getUUID() {
        return PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, KEY_UUID);
    }

    /**
     * This constant is declared after the methods that use it, but static final String constants
     * are compile-time constants, so the order has no effect.
     */
    public static final String KEY_JPUSH_REGISTRATION_ID = "jid";

    public static final String KEY_UUID = "uuid";
}
