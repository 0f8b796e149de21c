/*
 * Keeps how many friends to offer when sharing, cached in a static field and saved in a named
 * preference file. parseShareData stores a value taken from JSON, and getShareFriendCount reads
 * the file once, then serves the cached value, replacing anything not positive with the default of
 * 10.
 */
package com.baidu.yiju.app.preference;

import android.content.SharedPreferences;

import com.baidu.searchbox.util.PreferenceUtils;

import common.utils.CommonPreferenceUtils;

import org.json.JSONObject;

/**
 * 分享信息配置
 */
public class SharePreference {

    private static final int DEF_SHARE_USER_COUNT = 10;

    private static final String KEY_SHARE_FRIEND_COUNT = "friend_num";

    /**
     * -1 means "not loaded yet"; any other value is returned without reading the preferences
     * again.
     */
    private static int sFriendCount = -1;

    /**
     * 获取分享好友数量
     *
     * @return int
     */
    public static int getShareFriendCount() {
        if (sFriendCount == -1) {
            sFriendCount = CommonPreferenceUtils.getInt("bdyiju_prefs_share",
                    KEY_SHARE_FRIEND_COUNT, DEF_SHARE_USER_COUNT);
        }

        // Covers a stored or parsed 0 or negative count: a saved -5, for example, is served as 10.
        if (sFriendCount <= 0) {
            sFriendCount = DEF_SHARE_USER_COUNT;
        }

        return sFriendCount;
    }

    /**
     * 解析分享信息
     * @param jsonObject
     */
    public static void parseShareData(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            SharedPreferences sharePrefs = PreferenceUtils
                    .getCustomPreference("bdyiju_prefs_share");
            SharedPreferences.Editor sharePrefsEditor = sharePrefs.edit();
            // A missing key gives 10, but an explicit 0 is cached and saved as 0; the getter turns
            // it into 10 when read.
            sFriendCount = jsonObject.optInt(KEY_SHARE_FRIEND_COUNT, DEF_SHARE_USER_COUNT);
            sharePrefsEditor.putInt(KEY_SHARE_FRIEND_COUNT, sFriendCount);
            CommonPreferenceUtils.commitEditor(sharePrefsEditor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
