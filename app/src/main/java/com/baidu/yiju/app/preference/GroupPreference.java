/*
 * Holds the switch for showing the group feature, cached in a static Boolean and persisted in the
 * "bdyiju_prefs_group" file. The getter reads storage only on first use, while the setter and the
 * JSON parser update both the cache and the file.
 */
package com.baidu.yiju.app.preference;

import android.content.SharedPreferences;

import com.baidu.searchbox.util.PreferenceUtils;

import common.utils.CommonPreferenceUtils;

import org.json.JSONObject;

public class GroupPreference {


    private static final String KEY_GROUP_SWITCH = "group_switch";

    private static Boolean sIsShowGroup;

    public static void setGroupStatus(boolean status) {
        sIsShowGroup = status;
        CommonPreferenceUtils.putBoolean("bdyiju_prefs_group", KEY_GROUP_SWITCH, sIsShowGroup);
    }

    public static boolean isShowGroup() {
        if (sIsShowGroup == null) {
            sIsShowGroup = CommonPreferenceUtils.getBoolean("bdyiju_prefs_group", KEY_GROUP_SWITCH);
        }
        return sIsShowGroup;
    }

    public static void parseGroupSwitchData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PreferenceUtils.getCustomPreference("bdyiju_prefs_group").edit();
            // Only an integer value of 1 turns the switch on; a missing "group_switch" key falls
            // back to 0 and stores false.
            sIsShowGroup = jsonObject.optInt(KEY_GROUP_SWITCH, 0) == 1;
            editor.putBoolean(KEY_GROUP_SWITCH, sIsShowGroup);
            CommonPreferenceUtils.commitEditor(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
