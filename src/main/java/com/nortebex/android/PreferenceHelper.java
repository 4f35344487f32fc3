/*
 * Static shortcuts over Android SharedPreferences, each opening the named file in MODE_PRIVATE
 * through App.getInstance() on every call. Readers return the stored value or a default; writers
 * open an editor, set one key and call commit(), which writes synchronously on the calling thread
 * and whose boolean result is dropped. getPreferenceEditor instead hands back an uncommitted
 * editor for batching several changes.
 */
package com.nortebex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件帮助类
 */
public class PreferenceHelper {

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolPreference(String configFileName, String keyName) {
        // Like every reader here, the getter throws ClassCastException if the key holds a value of
        // another type.
        SharedPreferences volttourDefaultSetting = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        return volttourDefaultSetting.getBoolean(keyName, false);
    }

    /**
     * Same lookup as the two-argument form, but with a caller-chosen value for a missing key.
     */
    public static boolean getBoolPreference(String configFileName, String keyName, boolean defaultValue) {
        SharedPreferences volttourDefaultSetting = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        return volttourDefaultSetting.getBoolean(keyName, defaultValue);
    }

    /**
     * Each call builds a fresh editor, so two successive saves are two separate disk commits.
     */
    public static void saveBoolPreference(String configFileName, String keyName, boolean newvalue) {
        SharedPreferences.Editor PreferencesEditor = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE).edit();
        PreferencesEditor.putBoolean(keyName, newvalue);
        // Using commit() means the write has finished, or failed without notice, by the time this
        // method returns.
        PreferencesEditor.commit();
    }

    public static float getFloatPreference(String configFileName, String keyName, float defautValue) {
        SharedPreferences preferences = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        return preferences.getFloat(keyName, defautValue);
    }

    public static void saveFloatPreference(String configFileName, String keyName, float value) {
        SharedPreferences.Editor PreferencesEditor = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE).edit();
        PreferencesEditor.putFloat(keyName, value);
        PreferencesEditor.commit();
    }

    public static int getIntPreference(String configFileName, String keyName, int defautValue) {
        SharedPreferences preferences = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        return preferences.getInt(keyName, defautValue);
    }

    /**
     * The default is an int widened to long, so a default beyond the int range cannot be passed.
     */
    public static long getLongPreference(String configFileName, String keyName, int defautValue) {
        SharedPreferences preferences = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        return preferences.getLong(keyName, defautValue);
    }

    public static void saveLongPreference(String configFileName, String keyName, long value) {
        SharedPreferences.Editor PreferencesEditor = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE).edit();
        PreferencesEditor.putLong(keyName, value);
        PreferencesEditor.commit();
    }

    public static void saveIntPreference(String configFileName, String keyName, int newvalue) {
        SharedPreferences.Editor PreferencesEditor = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE).edit();
        PreferencesEditor.putInt(keyName, newvalue);
        PreferencesEditor.commit();
    }

    /**
     * A missing key reads as null.
     */
    public static String getStringPreference(String configFileName, String keyName) {
        SharedPreferences volttourDefaultSetting = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        return volttourDefaultSetting.getString(keyName, null);
    }

    /**
     * The default applies only when the key is absent; a stored value is returned as is.
     */
    public static String getStringPreference(String configFileName, String keyName, String defaultValue) {
        SharedPreferences volttourDefaultSetting = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        return volttourDefaultSetting.getString(keyName, defaultValue);
    }

    /**
     * Changes made on the returned editor persist only after the caller calls commit() or apply()
     * on it.
     */
    public static SharedPreferences.Editor getPreferenceEditor(String configFileName) {
        return App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE).edit();
    }

    public static void saveStringPreference(String configFileName, String keyName, String newvalue) {
        SharedPreferences.Editor PreferencesEditor = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE).edit();
        PreferencesEditor.putString(keyName, newvalue);
        PreferencesEditor.commit();
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public static void removePreference(String configFileName, String keyName) {
        SharedPreferences.Editor PreferencesEditor = App.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE).edit();
        PreferencesEditor.remove(keyName);
        PreferencesEditor.commit();
    }
}
