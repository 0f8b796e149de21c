/*
 * Stores the server's teenager-mode configuration and per-user teenager-mode state in one custom
 * SharedPreferences file, named by SP_NAME_TEENAGER_MODE_CONF, and offers static getters and
 * setters over it. parseTeenagerConfig is the write path: it flattens the server JSON into
 * separate keys, commits them in one batch, then, for a logged-in user, syncs the mode switch and
 * stores the server's password value. The other methods read those keys back with defaults, or
 * keep per-user values (password digest, local mode flag, last-use day) under keys that end with
 * the UID from getUid. Password checks only succeed once a value exists under the current UID's
 * key.
 */
package com.baidu.yiju.app.feature.teenager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.android.common.security.MD5Util;
import com.baidu.hao123.framework.utils.AppContext;
import com.baidu.searchbox.util.PreferenceUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.login.LoginController;

import common.utils.CommonPreferenceUtils;

import org.json.JSONObject;

/**
 * 未成年人模式业务层唯一配置文件入口,业务层调用相关功能传输,均走此类。勿新建其他配置文件
 * 相关业务:是否是未成年人模式, 页面隐藏信息配置, 相关弹窗文案, 相关toast信息等等
 */
public class TeenagerModeConfig {

    /**
     * Prefix for the time of a successful password entry; setInputPasswordSuccess appends the
     * caller's uid to it.
     */
    private static final String INPUT_PASSWORD_SUCCESS = "input_password_success";
    public static final String KEY_TEENAGER_PASSWORD = "password";
    public static final String KEY_TEENAGER_SWITCH = "switch";
    public static final String KEY_TEENAGER_INFO = "teenager_info";

    public static final String LAST_USE_DAY = "last_use_day";
    public static final String WINDOW_SHOW_TIME = "window_show_time";
    public static final String ACTIVITY_COUNT = "foreground_activity_count";

    private static final String KEY_BANNER = "banner";
    private static final String KEY_FOLLOW = "follow";
    private static final String KEY_LIVE = "live";
    private static final String KEY_MODE_INTRODUCE = "mode_introduce";
    private static final String KEY_NEAR = "near";
    private static final String KEY_SEARCH = "search";
    private static final String KEY_SMALL_GAME = "small_game";
    private static final String KEY_TASK_CENTER = "task_center";
    private static final String KEY_TIME = "time_length";
    private static final String KEY_TONGCHENG = "tongcheng";
    private static final String KEY_TEXT_LIST = "text_list";
    private static final String KEY_WALLET = "wallet";
    private static final String KEY_WALLET_IS_OPEN = "is_open";
    private static final String KEY_WALLET_TEXT = "text";
    private static final String KEY_FIRST_POP_WINDOW = "first_pop_window";
    /**
     * The title and text keys here share the strings "title" and "text"; the toast-name prefix
     * added when the key is built keeps the stored keys apart.
     */
    private static final String KEY_TIME_TO_LONG_TITLE = "title";
    private static final String KEY_TIME_TO_LONG_TEXT = "text";
    private static final String KEY_TIME_TO_LATE_TITLE = "title";
    private static final String KEY_TIME_TO_LATE_TEXT = "text";
    private static final String KEY_TOAST_CONF = "toast_conf";
    private static final String KEY_SET_PASSWORD_TOAST = "set_password_toast";
    private static final String KEY_CHANGE_PASSWORD_TOAST = "change_password_toast";
    private static final String KEY_HAS_PASSWORD_TOAST = "has_password_toast";
    private static final String KEY_TIME_TO_LONG_TOAST = "time_to_long_toast";
    private static final String KEY_TIME_TO_LATE_TOAST = "time_to_late_toast";
    public static final String KEY_FEED_TXT = "feedtext";
    public static final String KEY_FEED_SWITCH = "feedswitch";
    public static final String KEY_DETAIL_TXT = "detailtext";
    public static final String KEY_DETAIL_SWITCH = "detailswitch";
    private static final String KEY_SET_PASSWORD_TOAST_SUCCESS = "set_password_success";
    private static final String KEY_CHANGE_PASSWORD_TOAST_SUCCESS = "change_password_success";
    private static final String KEY_CLOSE_TEENAGER_MODE_TOAST = "close_teenager_mode_toast";
    private static final String KEY_OPEN_TEENAGER_MODE_TOAST = "open_teenager_mode_toast";

    /**
     * Name of the custom preference file that holds every per-feature key in this class.
     */
    private static final String SP_NAME_TEENAGER_MODE_CONF = "bdyiju_prefs_teenager_mode_conf";

    /**
     * Prefix only; the stored key is this plus the UID, e.g. UID "123" gives
     * "teenager_password123".
     */
    private static final String KEY_PASSWORD = "teenager_password";

    /**
     * Global flag written from server config. The _LOCAL key below is per-user and gets the UID
     * appended.
     */
    private static final String KEY_HAS_TEENAGER_MODE = "has_teenager_mode";
    private static final String KEY_HAS_TEENAGER_MODE_LOCAL = "has_teenager_mode_local";

    public static final String SP_NAME = "sp_name";
    public static final String SP_TEENAGER_RUN_TIME = "sp_teenager_run_time";

    public static final String VALUE_YOUTH_OPEN = "youth_open";
    public static final String VALUE_YOUTH_WALLET_POPUP = "youth_wallet_popup";
    public static final String VALUE_YOUTH_WALLET_POPUP_CANCEL = "youth_wallet_popup_cancel";
    public static final String VALUE_YOUTH_WALLET_POPUP_CONFIRM = "youth_wallet_popup_confirm";
    public static final String VALUE_YOUTH_ALERT_POPUP = "youth_alert_popup";
    public static final String VALUE_YOUTH_ALERT_POPUP_CANCEL = "youth_alert_popup_cancel";
    public static final String VALUE_YOUTH_ALERT_POPUP_CONFIRM = "youth_alert_popup_confirm";
    public static final String VALUE_YOUTH_SET = "youth_set";
    public static final String VALUE_YOUTH_PW_RESET = "youth_pw_reset";
    public static final String VALUE_YOUTH_CLOSE = "youth_close";
    public static final String VALUE_YOUTH_CLOSE_ENTRY = "youth_close_entry";
    public static final String VALUE_YOUTH_TIMEOUT = "youth_timeout";
    public static final String VALUE_YOUTH_ADDICT = "youth_addict";

    private static final String KEY_CLOSE_API = "close_api";


    /**
     * 解析json
     * @param result
     */
    public static void parseTeenagerConfig(String result) {
        // Null or empty input returns early and leaves every stored value as it was.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // All config edits go through one editor and are written by the single commit below,
            // so an exception before that commit drops every pending change from this call.
            SharedPreferences sharedPreferences = PreferenceUtils.getCustomPreference(SP_NAME_TEENAGER_MODE_CONF);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            JSONObject jsonObject = new JSONObject(result);
            // Only the integer 1 turns the flag on; a missing key or any other number stores
            // false.
            boolean hasTeenagerMode = jsonObject.optInt(KEY_HAS_TEENAGER_MODE, 0) == 1;
            edit.putBoolean(KEY_HAS_TEENAGER_MODE, hasTeenagerMode);
            edit.putInt(KEY_TIME, jsonObject.optInt(KEY_TIME, 0));
            JSONObject textList = jsonObject.optJSONObject(KEY_TEXT_LIST);
            // optJSONObject returns null when text_list is absent, so this call throws; the catch
            // at the end swallows it and nothing from this response is saved. The same applies to
            // each toast_conf sub-object read below.
            String firstPopWindow = textList.optString(KEY_FIRST_POP_WINDOW);
            edit.putString(KEY_FIRST_POP_WINDOW, firstPopWindow);
            // The mode_introduce array is saved as its JSON text; getModeIntroduce returns that
            // raw string for the caller to parse.
            edit.putString(KEY_MODE_INTRODUCE, textList.optJSONArray(KEY_MODE_INTRODUCE).toString());
            JSONObject toastConf = jsonObject.optJSONObject(KEY_TOAST_CONF);
            JSONObject setPassword = toastConf.optJSONObject(KEY_SET_PASSWORD_TOAST);
            // Only the "success" field of set_password_toast is kept, under the key
            // set_password_success.
            edit.putString(KEY_SET_PASSWORD_TOAST_SUCCESS, setPassword.optString("success"));
            edit.putString(KEY_OPEN_TEENAGER_MODE_TOAST, toastConf.optString(KEY_OPEN_TEENAGER_MODE_TOAST));
            edit.putString(KEY_CLOSE_TEENAGER_MODE_TOAST, toastConf.optString(KEY_CLOSE_TEENAGER_MODE_TOAST));
            JSONObject changePassword = toastConf.optJSONObject(KEY_CHANGE_PASSWORD_TOAST);
            edit.putString(KEY_CHANGE_PASSWORD_TOAST_SUCCESS, changePassword.optString("success"));
            JSONObject timeLong = toastConf.optJSONObject(KEY_TIME_TO_LONG_TOAST);
            // Stored keys are two constants joined, e.g. "time_to_long_toast" + "title" gives
            // "time_to_long_toasttitle"; the getKeyTimeTo* getters build the same strings.
            edit.putString(KEY_TIME_TO_LONG_TOAST + KEY_TIME_TO_LONG_TITLE, timeLong.optString(KEY_TIME_TO_LONG_TITLE));
            edit.putString(KEY_TIME_TO_LONG_TOAST + KEY_TIME_TO_LONG_TEXT, timeLong.optString(KEY_TIME_TO_LONG_TEXT));
            JSONObject timeLate = toastConf.optJSONObject(KEY_TIME_TO_LATE_TOAST);
            edit.putString(KEY_TIME_TO_LATE_TOAST + KEY_TIME_TO_LATE_TITLE, timeLate.optString(KEY_TIME_TO_LATE_TITLE));
            edit.putString(KEY_TIME_TO_LATE_TOAST + KEY_TIME_TO_LATE_TEXT, timeLate.optString(KEY_TIME_TO_LATE_TEXT));
            edit.putString(KEY_HAS_PASSWORD_TOAST, toastConf.optString(KEY_HAS_PASSWORD_TOAST));

            edit.putString(KEY_FEED_TXT, jsonObject.optString(KEY_FEED_TXT));
            edit.putString(KEY_DETAIL_TXT, jsonObject.optString(KEY_DETAIL_TXT));
            // Both display switches default to 1, so an absent field counts as on, unlike
            // has_teenager_mode, which defaults to off.
            int feedSwitch = jsonObject.optInt(KEY_FEED_SWITCH, 1);
            edit.putBoolean(KEY_FEED_SWITCH, (feedSwitch == 1));
            int detailSwitch = jsonObject.optInt(KEY_DETAIL_SWITCH, 1);
            edit.putBoolean(KEY_DETAIL_SWITCH, (detailSwitch == 1));

            // commit writes synchronously, so the config is stored before the account sync below
            // runs.
            edit.commit();

            JSONObject teenagerInfo = jsonObject.optJSONObject(KEY_TEENAGER_INFO);
            // Account-level sync runs only when the response has teenager_info and a user is
            // logged in.
            if (teenagerInfo != null && LoginController.isLogin()) {
                boolean localTeenModeLocal = TeenagerModeManager.isTeenMode();
                boolean switchStatus = teenagerInfo.optInt("switch",0) == 1;

                // setTeenagerMode is called only on a real change, because it writes preferences
                // and posts an EventBus event each time.
                if (localTeenModeLocal != switchStatus) {
                    TeenagerModeManager.setTeenagerMode(switchStatus);
                }

                String password = teenagerInfo.optString(KEY_TEENAGER_PASSWORD);
                // The server's value is stored as given, without hashing, under the same per-user
                // key that savePassword writes and validPassword reads.
                CommonPreferenceUtils.putString(SP_NAME_TEENAGER_MODE_CONF,KEY_PASSWORD + LoginController.getUID(),password);

            }

        } catch (Exception e) {

        }

    }

    /**
     * 保存本地密码
     * @param password
     */
    public static void savePassword(String password) {
        // An empty password is ignored and any stored value is kept.
        if (TextUtils.isEmpty(password)) return;
        // MD5Util's digest of the password, not the password itself, is what gets stored.
        String md5Password = MD5Util.toMd5(password.getBytes(),false);
        CommonPreferenceUtils.putString(SP_NAME_TEENAGER_MODE_CONF,KEY_PASSWORD+getUid(),md5Password);
    }

    /**
     * 校验密码是否正确
     * @param password
     * @return
     */
    public static boolean validPassword(String password) {
        // Returns false on empty input, or when nothing is stored for the current UID. Otherwise
        // it digests the input the same way savePassword does and compares the two strings.
        if (TextUtils.isEmpty(password)) return false;
        String key = KEY_PASSWORD + getUid();
        String savePassword = CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,key);
        if (TextUtils.isEmpty(savePassword)) return false;
        String mdsPassword = MD5Util.toMd5(password.getBytes(),false);
        return TextUtils.equals(savePassword,mdsPassword);
    }

    /**
     * 是否设置了密码
     * @return
     */
    public static boolean isPasswordSetting() {
        String key = KEY_PASSWORD + getUid();
        String password = CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,key);
        // True for any non-empty stored value, including one written by parseTeenagerConfig.
        return  !TextUtils.isEmpty(password);
    }

    /**
     * 是否打开未成年人模式,取远端
     * @return
     */
    public static boolean getTeenagerModeRemote() {
        // Defaults to true when the key has never been written.
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF,KEY_HAS_TEENAGER_MODE,true);
    }

    /**
     * 设置本地保存
     * true 打开
     * @param isTeenMode
     */
    public static void setTeenagerModeLocal(boolean isTeenMode) {
        SharedPreferences editor;
        // A logged-out user gives an empty UID, so the key is just "has_teenager_mode_local".
        String key = getUid();
        try {
            editor = PreferenceUtils.getCustomPreference(SP_NAME_TEENAGER_MODE_CONF);
            // Synchronous write; any exception is only printed, and the old value stays.
            editor.edit().putBoolean(KEY_HAS_TEENAGER_MODE_LOCAL+key, isTeenMode).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTeenagerModeRemote(boolean isTeenMode) {
        // Writes the same global key that parseTeenagerConfig fills from the server.
        CommonPreferenceUtils.putBoolean(SP_NAME_TEENAGER_MODE_CONF,KEY_HAS_TEENAGER_MODE,isTeenMode);
    }

    /**
     * 获取本地保存
     * @return
     */
    public static boolean getTeenagerModeLocal() {
        // Reads the per-user flag written by setTeenagerModeLocal for the current UID.
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF,KEY_HAS_TEENAGER_MODE_LOCAL + getUid());
    }

    public static int getTime() {
        return CommonPreferenceUtils.getInt(SP_NAME_TEENAGER_MODE_CONF,KEY_TIME);
    }

    public static boolean getLive() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF,KEY_LIVE);
    }

    public static boolean getSearch() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF,KEY_SEARCH);
    }

    public static boolean getGame() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF,KEY_SMALL_GAME);
    }

    public static boolean getTaskCenter() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF, KEY_TASK_CENTER);
    }

    public static boolean getBanner() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF, KEY_BANNER);
    }

    public static boolean getTongCheng() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF,KEY_TONGCHENG);
    }

    public static String getModeIntroduce() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_MODE_INTRODUCE);
    }

    /**
     * set_password_success
     */
    public static String getPasswordSettingSuccessToast() {
        // Falls back to R.string.teenager_opened when the server text is absent. The open-mode
        // toast below uses the same fallback.
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_SET_PASSWORD_TOAST_SUCCESS,Application.get().getString(R.string.teenager_opened));
    }

    /**
     * open_teenager_mode_toast
     */
    public static String getTeenagerModelOpenSuccessToast() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_OPEN_TEENAGER_MODE_TOAST,Application.get().getString(R.string.teenager_opened));
    }

    /**
     * change_password_success
     */
    public static String getPasswordChangeSuccessToast() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_CHANGE_PASSWORD_TOAST_SUCCESS,Application.get().getString(R.string.teenager_change_password_suss));
    }

    /**
     * close_teenager_mode_toast
     */
    public static String getTeenagerModelCloseToast() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_CLOSE_TEENAGER_MODE_TOAST,Application.get().getString(R.string.teenager_closed));
    }

    public static String getWalletText() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_WALLET_TEXT);
    }

    public static boolean getWallet() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF,KEY_WALLET_IS_OPEN);
    }

    public static String getKeyTimeToLongTitle() {
        // Reads the concatenated key "time_to_long_toasttitle" written by parseTeenagerConfig.
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_TIME_TO_LONG_TOAST + KEY_TIME_TO_LONG_TITLE);
    }

    public  static String getKeyTimeToLongText() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_TIME_TO_LONG_TOAST + KEY_TIME_TO_LONG_TEXT);
    }

    public static String getKeyTimeToLateTitle() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_TIME_TO_LATE_TOAST + KEY_TIME_TO_LATE_TITLE);
    }

    public static String getKeyTimeToLateText() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,KEY_TIME_TO_LATE_TOAST + KEY_TIME_TO_LATE_TEXT);
    }

    public static String getFeedTxt() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF, KEY_FEED_TXT);
    }

    public static String getDetailTxt() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF, KEY_DETAIL_TXT);
    }

    public static boolean getFeedSwitch() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF, KEY_FEED_SWITCH);
    }

    public static boolean getDetailSwitch() {
        return CommonPreferenceUtils.getBoolean(SP_NAME_TEENAGER_MODE_CONF, KEY_DETAIL_SWITCH);
    }

    /**
     * 输入密码成功的时间
     * @param time
     */
    public static void setInputPasswordSuccess(long time,String uid) {
        // Keyed by the uid the caller passes, not by getUid.
        CommonPreferenceUtils.putLong(SP_NAME_TEENAGER_MODE_CONF, INPUT_PASSWORD_SUCCESS+uid,time);
    }

    public static long getInputPasswordSuccess(String uid) {
        return CommonPreferenceUtils.getLong(SP_NAME_TEENAGER_MODE_CONF, INPUT_PASSWORD_SUCCESS+uid);
    }

    /**
     * Generic passthrough that can target any preference file and key, not only this class's file.
     */
    public static void putLongValue(String sp_name,String key,long value) {
        CommonPreferenceUtils.putLong(sp_name,key,value);
    }

    public static long getLongValue(String sp_name,String key,long defaultValue) {
        return CommonPreferenceUtils.getLong(sp_name,key,defaultValue);
    }

    /**
     * 前台Activity个数
     * @param count
     */
    public static void setForegroundActivityCount(int count) {
        // One global count, not tied to a UID.
        CommonPreferenceUtils.putInt(SP_NAME_TEENAGER_MODE_CONF,ACTIVITY_COUNT,count);
    }

    public static int getForegroundActivityCount() {
        return CommonPreferenceUtils.getInt(SP_NAME_TEENAGER_MODE_CONF,ACTIVITY_COUNT);
    }

    /**
     * 记录上次使用的日期
     * @param lastDay
     */
    public static void setLastUseDay(String lastDay) {
        // Per-user key; TeenagerModeManager.isSameDay writes a "yyyy-MM-dd" string here and
        // compares it.
        CommonPreferenceUtils.putString(SP_NAME_TEENAGER_MODE_CONF,LAST_USE_DAY+getUid(),lastDay);
    }

    public static String getLastUseDay() {
        return CommonPreferenceUtils.getString(SP_NAME_TEENAGER_MODE_CONF,LAST_USE_DAY+getUid());
    }

    public static void setTeenagerPopShowTime(String key,long time) {
        // The stored key is "showtime_" plus the caller's key, e.g. "k" gives "showtime_k";
        // TeenagerModeManager.isCanShow reads it back.
        CommonPreferenceUtils.putLong(SP_NAME_TEENAGER_MODE_CONF,"showtime_" + key,time);
    }

    public static long getTeenagerPopShowTime(String key) {
        return CommonPreferenceUtils.getLong(SP_NAME_TEENAGER_MODE_CONF,"showtime_" + key);
    }

    public static String getUid() {
        // Maps a null UID to "", so per-user keys fall back to the bare prefix when no one is
        // logged in.
        return (LoginController.getUID() == null) ? "" : LoginController.getUID();
    }

    public static void setThunderTeenagerMode(boolean mode) {
        try {
            // Writes "1" or "0" under perf_teenager in the default SharedPreferences;
            // TeenagerModeManager.isTeenMode reads the same key name and compares it with "1".
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit();
            edit.putString("perf_teenager",mode ? "1" : "0");
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
