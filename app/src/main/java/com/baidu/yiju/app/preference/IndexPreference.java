/*
 * Moves server JSON into the "bdyiju_prefs_home_index" store and reads it back for the home
 * screen. The parse methods copy course arrays into the store as JSON text, each through one
 * editor and a single commit. The course getters read that text straight from the store on every
 * call. Refresh time, the level-tips flag and the four invite-dialog values are loaded into static
 * caches on the first get and written through on set, so a store change made outside these setters
 * after the first read is not seen here. parseIndexConfig fills the refresh-time cache first and
 * then saves it through getRefreshTime.
 */
package com.baidu.yiju.app.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.searchbox.util.PreferenceUtils;
import com.baidu.yiju.utils.E;

import common.utils.CommonPreferenceUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home index settings in the "bdyiju_prefs_home_index" store. Each boxed static caches one value,
 * and null means it has not been loaded yet. Setters update the cache and the store together, so
 * getters stay consistent.
 */
public class IndexPreference {

    private static final String KEY_KILLER_COURSE = "killer_course";
    private static final String KEY_DRAW_COURSE = "draw_course";
    /**
     * %s is filled with a key from parseCourse3's input, so the key "abc" is stored under
     * "game_course_abc".
     */
    private static final String KEY_GAME_COURSE = "game_course_%s";
    private static final String KEY_COIN_COURSE = "coin_course";
    private static final String KEY_RANK_COURSE = "rank_course";
    private static final String KEY_REFRESH_TIME = "refresh_time";
    private static final String KEY_LEVEL_TIPS = "level_tips";

    /**
     * Four invite-dialog values: how many times it was shown, the allowed maximum, a duration in
     * milliseconds and the last show time.
     */
    private static final String KEY_SYSTEM_INVITE_DIALOG_SHOW_COUNT = "system_dialog_show_count";
    private static final String KEY_SYSTEM_INVITE_DIALOG_MAX_SHOW_COUNT = "system_dialog_max_show_count";
    private static final String KEY_SYSTEM_INVITE_DIALOG_SHOW_DURATION = "system_dialog_show_duration";
    private static final String KEY_SYSTEM_INVITE_DIALOG_LAST_SHOW_TIME = "system_dialog_last_show_time";

    /**
     * Once a cache holds a value, nothing in this class sets it back to null, so later gets skip
     * the store.
     */
    private static Boolean sHasShownLevelTips;
    private static Long sRefreshTime;

    private static Integer sShowCount;
    private static Integer sMaxShowCount;
    private static Long sShowDuration;
    private static Long sLastShowTime;

    /**
     * All writes go through one editor and a single commit. A parse error is swallowed and nothing
     * is committed.
     */
    public static void parseIndexConfig(String str) {
        // A null or empty string returns before any editor is opened, so the stored refresh time
        // is left as it was.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            // The editor is opened before parsing, so invalid JSON throws before any put and
            // nothing is committed.
            SharedPreferences.Editor editor = PreferenceUtils.getCustomPreference("bdyiju_prefs_home_index").edit();
            JSONObject jsonObject = new JSONObject(str);
            JSONObject control = jsonObject.optJSONObject("control");
            if (control != null) {

                JSONArray coinCourser = control.optJSONArray(KEY_COIN_COURSE);
                if (coinCourser != null) {
                    editor.putString(KEY_COIN_COURSE, coinCourser.toString());
                }
                // The server sends seconds and the value is stored in milliseconds, so 30 becomes
                // 30000. Multiplying by a long literal makes the product a long.
                sRefreshTime = control.optInt(KEY_REFRESH_TIME, 10) * 1000l;
            }
            // This line also runs when "control" is absent: getRefreshTime then loads the stored
            // value, or the 10000 ms default, and writes it back. When "control" has no
            // refresh_time, the default of 10 gives 10000.
            editor.putLong(KEY_REFRESH_TIME, getRefreshTime());

            CommonPreferenceUtils.commitEditor(editor);
        } catch (Exception e) {

        }

    }

    /**
     * Only arrays present in the input overwrite stored values; absent keys keep what was saved
     * before.
     */
    public static void parseCourse(JSONObject jsonObject) {
        // A null jsonObject throws on optJSONObject, the exception is caught, and nothing is
        // committed.
        try {
            SharedPreferences.Editor editor = PreferenceUtils.getCustomPreference("bdyiju_prefs_home_index").edit();
            JSONObject courser = jsonObject.optJSONObject("courser");
            if (courser != null) {

                JSONArray killerCourser = courser.optJSONArray(KEY_KILLER_COURSE);
                if (killerCourser != null) {
                    editor.putString(KEY_KILLER_COURSE, killerCourser.toString());
                }

                JSONArray drawCourser = courser.optJSONArray(KEY_DRAW_COURSE);
                if (drawCourser != null) {
                    editor.putString(KEY_DRAW_COURSE, drawCourser.toString());
                }
            }

            CommonPreferenceUtils.commitEditor(editor);
        } catch (Exception e) {

        }

    }

    /**
     * Every array-valued key at the top level of the input becomes its own game course entry.
     */
    public static void parseCourse3(JSONObject jsonObject) {
        try {
            SharedPreferences.Editor editor = PreferenceUtils.getCustomPreference("bdyiju_prefs_home_index").edit();

            // A null jsonObject throws here and goes to E.ignore, so nothing is committed.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray value = jsonObject.optJSONArray(key);
                if (value != null) {
                    // Each array-valued key k is stored as "game_course_k", the same key
                    // getGameCourse builds. Non-array values are skipped.
                    editor.putString(String.format(KEY_GAME_COURSE, key), value.toString());
                }
            }

            CommonPreferenceUtils.commitEditor(editor);
        } catch (Exception e) {
            E.ignore(e);
        }

    }

    public static void parseRankCourse(JSONObject jsonObject) {
        try {
            SharedPreferences.Editor editor = PreferenceUtils.getCustomPreference("bdyiju_prefs_home_index").edit();
            // Unlike parseCourse, a null input is checked, and the editor is then committed with
            // no changes.
            if (jsonObject != null) {

                JSONArray rankCourser = jsonObject.optJSONArray(KEY_RANK_COURSE);
                if (rankCourser != null) {
                    editor.putString(KEY_RANK_COURSE, rankCourser.toString());
                }
            }

            CommonPreferenceUtils.commitEditor(editor);
        } catch (Exception e) {

        }

    }

    /**
     * After parseIndexConfig has read a "control" object, the cache already holds the parsed value
     * and the store is not read.
     */
    public static Long getRefreshTime() {
        if (sRefreshTime == null) {
            // Defaults to ten seconds when nothing has been stored yet.
            sRefreshTime = CommonPreferenceUtils.getLong("bdyiju_prefs_home_index", KEY_REFRESH_TIME, 10 * 1000L);
        }
        return sRefreshTime;
    }

    /**
     * These course getters have no cache; each call reads the stored JSON array text again.
     */
    public static String getKillerCourse() {
        return CommonPreferenceUtils.getString("bdyiju_prefs_home_index", KEY_KILLER_COURSE);
    }

    public static String getDrawCourse() {
        return CommonPreferenceUtils.getString("bdyiju_prefs_home_index", KEY_DRAW_COURSE);
    }

    public static String getGameCourse(String gameMark) {
        // gameMark must match a key from the object given to parseCourse3.
        return CommonPreferenceUtils.getString("bdyiju_prefs_home_index", String.format(KEY_GAME_COURSE, gameMark));
    }

    public static String getCoinCourseConfig() {
        return CommonPreferenceUtils.getString("bdyiju_prefs_home_index", KEY_COIN_COURSE);
    }

    public static String getRankCourse() {
        return CommonPreferenceUtils.getString("bdyiju_prefs_home_index", KEY_RANK_COURSE);
    }

    /**
     * The flag can only be set to true in this class; nothing here clears it.
     */
    public static void recordShowLevelTips() {
        sHasShownLevelTips = true;
        CommonPreferenceUtils.putBoolean("bdyiju_prefs_home_index", KEY_LEVEL_TIPS, true);
    }

    public static boolean hasShownLevelTip() {
        if (sHasShownLevelTips == null) {
            sHasShownLevelTips = CommonPreferenceUtils.getBoolean("bdyiju_prefs_home_index", KEY_LEVEL_TIPS);
        }
        return sHasShownLevelTips;
    }

    /**
     * The count is stored exactly as given, with no check against getMaxShowCount.
     */
    public static void setShowCount(int count) {
        sShowCount = count;
        CommonPreferenceUtils.putInt("bdyiju_prefs_home_index", KEY_SYSTEM_INVITE_DIALOG_SHOW_COUNT, sShowCount);
    }

    public static int getShowCount() {
        if (sShowCount == null) {
            sShowCount = CommonPreferenceUtils.getInt("bdyiju_prefs_home_index", KEY_SYSTEM_INVITE_DIALOG_SHOW_COUNT);
        }
        return sShowCount;
    }

    public static void setMaxShowCount(int maxShowCount) {
        sMaxShowCount = maxShowCount;
        CommonPreferenceUtils.putInt("bdyiju_prefs_home_index", KEY_SYSTEM_INVITE_DIALOG_MAX_SHOW_COUNT, sMaxShowCount);
    }

    public static int getMaxShowCount() {
        if (sMaxShowCount == null) {
            // Defaults to 2 when no maximum has been stored.
            sMaxShowCount = CommonPreferenceUtils.getInt("bdyiju_prefs_home_index", KEY_SYSTEM_INVITE_DIALOG_MAX_SHOW_COUNT, 2);
        }
        return sMaxShowCount;
    }

    public static void setShowDuration(Long showDuration) {
        sShowDuration = showDuration;
        CommonPreferenceUtils.putLong("bdyiju_prefs_home_index", KEY_SYSTEM_INVITE_DIALOG_SHOW_DURATION, sShowDuration);
    }

    /**
     * The cached Long is unboxed to a primitive long on return.
     */
    public static long getShowDuration() {
        if (sShowDuration == null) {
            // Defaults to 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
            sShowDuration = CommonPreferenceUtils.getLong("bdyiju_prefs_home_index", KEY_SYSTEM_INVITE_DIALOG_SHOW_DURATION, 30 * 60 * 1000l);
        }
        return sShowDuration;
    }

    /**
     * The time is kept in whatever unit the caller passes; this class does no conversion.
     */
    public static void setLastShowTime(Long lastShowTime) {
        sLastShowTime = lastShowTime;
        CommonPreferenceUtils.putLong("bdyiju_prefs_home_index", KEY_SYSTEM_INVITE_DIALOG_LAST_SHOW_TIME, sLastShowTime);
    }

    public static long getLastShowTime() {
        if (sLastShowTime == null) {
            sLastShowTime = CommonPreferenceUtils.getLong("bdyiju_prefs_home_index", KEY_SYSTEM_INVITE_DIALOG_LAST_SHOW_TIME);
        }
        return sLastShowTime;
    }

}
