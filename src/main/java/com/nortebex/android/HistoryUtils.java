/*
 * Keeps a recent-entry list per key as one comma-joined string in the history.xml preferences
 * file. saveHistory puts new entries first, skips case-insensitive duplicates and caps the list at
 * ten; getHistorys splits it back and clearHistorys deletes the key.
 */
package com.nortebex.android;

import android.text.TextUtils;

public class HistoryUtils {
    private final static String CONFIG_FILE_NAME = "history.xml";
    public final static String KEY_HOT = "hot";
    public final static String KEY_ALL = "all";

    /*
     * 保存历史记录
     */
    public static void saveHistory(String key, String newData) {
        // Empty or null input is ignored, so no blank entry is stored.
        if (TextUtils.isEmpty(newData)) {
            return;
        }
        String history = PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, key);
        if (TextUtils.isEmpty(history)) {
            PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, key, newData);
        } else {
            String[] heads = history.split(",");
            if (heads == null || heads.length == 0) {
                PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, key, newData);
            } else {
                for (String h : heads) {
                    // A duplicate returns without rewriting, so the existing entry keeps its
                    // position instead of moving to the front.
                    if (newData.equalsIgnoreCase(h)) {
                        return;
                    }
                }
                if (heads.length >= 10) {
                    // At ten entries the last one is cut before prepending, e.g. "a,...,j" plus
                    // "k" becomes "k,a,...,i".
                    history = newData + "," + history.substring(0, history.lastIndexOf(","));
                } else {
                    history = newData + "," + history;
                }
                PreferenceHelper.saveStringPreference(CONFIG_FILE_NAME, key, history);
            }
        }
    }

    /*
     * 获取历史记录
     */
    public static String[] getHistorys(String key) {
        String history = PreferenceHelper.getStringPreference(CONFIG_FILE_NAME, key);
        // Returns null rather than an empty array when nothing is stored, so callers must check
        // for null.
        return TextUtils.isEmpty(history) ? null : history.split(",");
    }

    /*
     * 清空历史记录
     */
    public static void clearHistorys(String key) {
        PreferenceHelper.removePreference(CONFIG_FILE_NAME, key);
    }
}
