/*
 * Typed getters and setters on one shared preference file. The one-argument getters default to
 * false, 0, 0L and "", and every write is applied asynchronously.
 */
package com.baidu.hao123.framework.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences (the file that
 * PreferenceManager.getDefaultSharedPreferences opens), through the context held by AppContext.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences() {
        // Looked up on each call, so AppContext must already be set; a null context fails here.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value, but a process death just after may lose it.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    /**
     * An absent key gives "".
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        // A key stored with another type makes the getter throw ClassCastException instead of
        // returning defValue.
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
