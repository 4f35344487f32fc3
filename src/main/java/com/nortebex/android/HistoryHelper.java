/*
 * Stores search history for each key as one comma-joined string in history.xml, with the newest
 * entry first.
 */
package com.nortebex.android;

import android.text.TextUtils;

public class HistoryHelper {

    public static final String KEY_HOT = "hot";
    public static final String KEY_ALL = "all";

    private static final String CONFIG_FILE_NAME = "history.xml";

    /**
     * Skips empty input and any entry already present, ignoring case. New entries are prepended,
     * so with "a,b" stored, saving "c" stores "c,a,b".
     */
    public static void saveHistory(String key, String search) {
        if (TextUtils.isEmpty(search)) {
            return;
        }
        String value = PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, key);
        if (TextUtils.isEmpty(value)) {
            PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, key, search);
        } else {
            String[] hlist = value.split(",");
            if (hlist == null || hlist.length == 0) {
                PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, key, search);
            } else {
                for(String item : hlist) {
                    if (search.equalsIgnoreCase(item)) {
                        return;
                    }
                }
                // Once ten or more entries exist, the oldest entry is dropped by cutting at the
                // last comma. With e0..e9 stored, saving x stores x,e0..e8, which is still ten
                // entries.
                if (hlist.length >= 10) {
                    PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, key, search+","+value.substring(0, value.lastIndexOf(",")));
                } else {
                    PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, key, search+","+value);
                }
            }
        }
    }

    public static String[] getHistorys(String key) {
        String value = PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, key);
        // Returns null, not an empty array, when nothing is stored.
        return TextUtils.isEmpty(value)? null : value.split(",");
    }

    public static String getHistoryStr(String key) {
        return PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, key);
    }

    public static void clearHistorys(String key) {
        PreferenceHelper.removePreference(CONFIG_FILE_NAME, key);
    }
}
