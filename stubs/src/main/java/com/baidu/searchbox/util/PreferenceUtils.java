package com.baidu.searchbox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.searchbox.common.runtime.AppRuntime;

/**
 * Stand-in for the searchbox preference helper. The plain getters and setters use the app's
 * default preferences file ("&lt;package&gt;_preferences"); getCustomPreference(name) opens the file
 * named exactly name, the same file that common.utils.CommonPreferenceUtils opens for that name.
 */
public class PreferenceUtils {
    private PreferenceUtils() {
    }

    private static SharedPreferences getDefault() {
        Context context = AppRuntime.getAppContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getCustomPreference(String name) {
        return AppRuntime.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getDefault().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getDefault().edit().putBoolean(key, value).apply();
    }

    public static void setLong(String key, long value) {
        getDefault().edit().putLong(key, value).apply();
    }
}
