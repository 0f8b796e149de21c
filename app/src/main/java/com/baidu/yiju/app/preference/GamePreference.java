/*
 * Caches two server-driven flags in static Boolean fields backed by the "bdyiju_prefs_game"
 * preference file: a per-user ban status and a maintenance switch with its message text. Each
 * getter loads from storage only while its field is still null. The setter and the JSON parser
 * update the field and the file together, so later reads agree with what was stored.
 */
package com.baidu.yiju.app.preference;

import android.content.SharedPreferences;

import com.baidu.rm.pass.SapiProxy;
import com.baidu.searchbox.util.PreferenceUtils;

import common.utils.CommonPreferenceUtils;

import org.json.JSONObject;

public class GamePreference {

    /**
     * 用户是否被封号
     * true ： 用户被封禁
     * false ： 用户未被封禁
     */
    private static final String KEY_IS_BANNED = "ban_status";

    /**
     * 游戏中心维护 是否维护
     */
    private static final String KEY_IS_MAINTENANCE = "is_maintenance";
    private static final String KEY_MAINTENANCE_TEXT = "text";

    private static Boolean sIsMaintenance;
    private static Boolean sIsBaned;

    public static void setBanStatus(boolean isBaned) {
        sIsBaned = isBaned;
        // The key is suffixed with the current uid, e.g. "ban_status" plus uid "123" gives
        // "ban_status123", so each account keeps its own stored flag, while the cached field holds
        // one value for whoever was loaded first.
        CommonPreferenceUtils.putBoolean("bdyiju_prefs_game", KEY_IS_BANNED+getUid(), sIsBaned);
    }

    /**
     * 判断用户是否被封
     */
    public static boolean isBanned() {
        if (sIsBaned == null) {
            sIsBaned = CommonPreferenceUtils.getBoolean("bdyiju_prefs_game", KEY_IS_BANNED+getUid());
        }
        return sIsBaned;
    }

    public static String getUid() {
        return SapiProxy.INSTANCE.getUid();
    }

    public static boolean isMaintenance() {
        if (sIsMaintenance == null) {
            sIsMaintenance = CommonPreferenceUtils.getBoolean("bdyiju_prefs_game", KEY_IS_MAINTENANCE);
        }
        return sIsMaintenance;
    }

    public static String getMaintenanceText() {
        return CommonPreferenceUtils.getString("bdyiju_prefs_game", KEY_MAINTENANCE_TEXT);
    }

    public static void parseMaintenanceData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PreferenceUtils.getCustomPreference("bdyiju_prefs_game").edit();
            // Only the integer 1 means maintenance; a missing key, 0 or any other number stores
            // false, and a missing text is stored as an empty string by optString.
            sIsMaintenance = jsonObject.optInt(KEY_IS_MAINTENANCE, 0) == 1;
            editor.putBoolean(KEY_IS_MAINTENANCE, sIsMaintenance);
            editor.putString(KEY_MAINTENANCE_TEXT, jsonObject.optString(KEY_MAINTENANCE_TEXT));

            CommonPreferenceUtils.commitEditor(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
