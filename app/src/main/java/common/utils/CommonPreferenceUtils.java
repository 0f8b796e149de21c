/*
 * Each call looks up the preferences file again by name from the application context, so callers
 * pass a file name and a key every time and no state is held here. Getters without a default
 * return false, 0, 0L or "" for an absent key. The typed setters each build a one-key edit and
 * hand it to commitEditor.
 */
package common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.hao123.framework.utils.AppContext;

/**
 * Reads and writes a named SharedPreferences file (the names are in SharedPreferenceFilenames).
 * The file is Context.getSharedPreferences(name, MODE_PRIVATE), the same one that
 * com.baidu.searchbox.util.PreferenceUtils.getCustomPreference(name) opens.
 */
public class CommonPreferenceUtils {

    /**
     * Uses the application context from AppContext, so callers need no Context of their own; the
     * platform keeps one instance per file name.
     */
    private static SharedPreferences getPreferences(String spName) {
        return AppContext.get().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String spName, String key) {
        return getBoolean(spName, key, false);
    }

    public static boolean getBoolean(String spName, String key, boolean defValue) {
        return getPreferences(spName).getBoolean(key, defValue);
    }

    public static void putBoolean(String spName, String key, boolean value) {
        commitEditor(getPreferences(spName).edit().putBoolean(key, value));
    }

    public static int getInt(String spName, String key) {
        return getInt(spName, key, 0);
    }

    public static int getInt(String spName, String key, int defValue) {
        return getPreferences(spName).getInt(key, defValue);
    }

    public static void putInt(String spName, String key, int value) {
        commitEditor(getPreferences(spName).edit().putInt(key, value));
    }

    public static long getLong(String spName, String key) {
        return getLong(spName, key, 0L);
    }

    public static long getLong(String spName, String key, long defValue) {
        return getPreferences(spName).getLong(key, defValue);
    }

    public static void putLong(String spName, String key, long value) {
        commitEditor(getPreferences(spName).edit().putLong(key, value));
    }

    /**
     * An absent key gives "".
     */
    public static String getString(String spName, String key) {
        return getString(spName, key, "");
    }

    public static String getString(String spName, String key, String defValue) {
        // A key stored with another type makes the platform getter throw ClassCastException rather
        // than return the default.
        return getPreferences(spName).getString(key, defValue);
    }

    public static void putString(String spName, String key, String value) {
        commitEditor(getPreferences(spName).edit().putString(key, value));
    }

    /**
     * Writes the editor's changes in the background.
     */
    public static void commitEditor(SharedPreferences.Editor editor) {
        // A null editor is ignored. apply() updates the in-memory values at once, so a get right
        // after sees the new value before the disk write ends.
        if (editor != null) {
            editor.apply();
        }
    }
}
