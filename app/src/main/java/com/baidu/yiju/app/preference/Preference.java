/*
 * Static accessors over the framework PreferenceUtils store for app-wide settings: push switches,
 * server host, version and first-launch tracking, debug and log flags, refresh timestamps, request
 * counters, badge state and red packet rain data. Each method reads or writes one key, and most
 * getters pass their own default, e.g. an unset push switch reads as on and an unset badge count
 * reads as 0. Some keys are built by appending a caller-supplied suffix, which gives one stored
 * value per type, page or item. Nothing is cached in this class, so each call goes to the store.
 */
package com.baidu.yiju.app.preference;

import android.text.TextUtils;

import com.baidu.hao123.framework.utils.PreferenceUtils;
import com.baidu.yiju.app.Application;

import common.network.HttpCommonParams;

public class Preference {

    public static final String PUSH_IM = "push_im";
    public static final String PUSH_FOLLOW = "push_follow";
    public static final String PUSH_FOLLOWING = "push_following";
    public static final String PUSH_COMMENT = "push_comment";
    public static final String PUSH_LIKE = "push_like";
    public static final String PUSH_TOTAL = "push_total";
    public static final String BINDTYPE = "bindtype";

    //app 服务端域名
    public static final String SERVER_HOST = "server_host";


    //push开关
    private static final String KEY_PUSH = "open_push";
    private static final String KEY_AUTO_PLAy = "open_autoplay";
    private static final String KEY_ISDEBUG = "isdebug";
    private static final String KEY_ISSTORAGELOG = "isstoragelog";
    private static final String KEY_ISSTORAGEDBLOG = "isstoragedblog";

    //上一次的版本号
    private static final String KEY_LAST_VERSIONCODE = "last_versioncode";
    //是否第一次进入app
    private static final String KEY_FIERT_ENTER_APP = "first_enter";
    private static final String KEY_COMMON_CONFIG_TIMESTAMP = "config_timestamp";
    /**
     * Unlike the news key below, this prefix has no trailing underscore; the accessors insert "_"
     * before the type, e.g. type "hot" gives "refresh_timestamp_hot".
     */
    private static final String KEY_INDEX_REFRESH_TIMESTAMP = "refresh_timestamp";

    private static final String KEY_NEW_CONFIG = "new_bat_config";
    /**
     * The trailing underscore is there because the nid is appended directly, e.g. nid "42" gives
     * "last_time_42".
     */
    private static final String KEY_NEWS_REFRESH_LASTTIME = "last_time_";

    private static final String KEY_PUSH_BADGE_CHANGEED_TIME = "push_badge_changed_time";
    private static final String KEY_PUSH_BADGE_COUNT = "push_badge_count";

    /*
     * 直播tab是否显示小红点
     * */
    public static final String KEY_TAB_LIVE_RED_DOT = "key_tab_live_red_dot";

    /**
     * 请求次数
     */
    private static final String REQUESET_PULL_DONW_TIMES = "pull_down_request_time";
    /**
     * Both counters get "_" plus a class name appended, so each page keeps its own count, e.g.
     * "pull_up_request_time_Feed".
     */
    private static final String REQUESET_PULL_UP_TIMES = "pull_up_request_time";
    private static final String LAST_REQUEST_TIME = "last_request_time";

    /*
    获取评论标签成功标记
     */
    private static final String KEY_IS_VID_COMMENT_INIT_SENT = "is_vid_comment_init_sent";
    /*
    是否已经通过zip包的形式获取过评论tag
     */
    private static final String KEY_IS_VID_COMMENT_USED = "is_vid_comment_used";


    public static final String KEY_LAST_SHOW_DAREN_BUBBLE = "last_show_daren_bubble";

    public static final String KEY_HAS_ADD_UPDATE_FIRSRT_VISIT = "firstupdatevisit";

    //红包雨
    public static final String RED_PACKET_RAIN_TIME = "red_packet_rain_time";
    public static final String RED_PACKET_RAIN_GAIN_TIME = "red_packet_rain_gain_time";
    public static final String RED_PACKET_RAIN_DATE = "red_packet_rain_date";

    public static final String GO_SETTING_KILL_PROCESS="go_setting_kill_process";

    /**
     * Returns -1 when no bind type has been stored.
     */
    public static int getBindtype() {
        return PreferenceUtils.getInt(BINDTYPE, -1);
    }

    public static void setBindtype(int type) {
        PreferenceUtils.putInt(BINDTYPE, type);
    }

    public static boolean getPushTotal() {
        // Each push switch except the IM one defaults to true, so a switch the user never touched
        // counts as enabled.
        return PreferenceUtils.getBoolean(PUSH_TOTAL, true);
    }

    public static void setPushTotal(boolean isOpen) {
        PreferenceUtils.putBoolean(PUSH_TOTAL, isOpen);
    }

    public static boolean getPushLike() {
        return PreferenceUtils.getBoolean(PUSH_LIKE, true);
    }

    public static void setPushLike(boolean isOpen) {
        PreferenceUtils.putBoolean(PUSH_LIKE, isOpen);
    }

    public static boolean getPushComment() {
        return PreferenceUtils.getBoolean(PUSH_COMMENT, true);
    }

    public static void setPushComment(boolean isOpen) {
        PreferenceUtils.putBoolean(PUSH_COMMENT, isOpen);
    }

    public static boolean getPushFollow() {
        return PreferenceUtils.getBoolean(PUSH_FOLLOW, true);
    }

    public static void setPushFollow(boolean isOpen) {
        PreferenceUtils.putBoolean(PUSH_FOLLOW, isOpen);
    }

    public static boolean getPushFollowing() {
        return PreferenceUtils.getBoolean(PUSH_FOLLOWING, true);
    }

    public static void setPushFollowing(boolean isOpen) {
        PreferenceUtils.putBoolean(PUSH_FOLLOWING, isOpen);
    }

    public static boolean getPushIm() {
        // No default is passed here, unlike the other push switches, so an unset IM switch reads
        // as whatever the single-argument getBoolean returns.
        return PreferenceUtils.getBoolean(PUSH_IM);
    }

    public static void setPushIm(boolean isOpen) {
        PreferenceUtils.putBoolean(PUSH_IM, isOpen);
    }

    public static boolean getPushOpened() {
        return PreferenceUtils.getBoolean(KEY_PUSH, true);
    }

    public static void setPushOpened(boolean isOpened) {
        PreferenceUtils.putBoolean(KEY_PUSH, isOpened);
    }

    public static void setAppHost(String host) {
        // A null or empty host is ignored, so a previously stored host survives a bad value.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        PreferenceUtils.putString(SERVER_HOST, host);
    }

    public static String getAppServerHost() {
        String host = PreferenceUtils.getString(SERVER_HOST);
        return host;
    }

    /**
     * 获取是否是新版本
     */
    public static boolean getIsNewVersion() {
        boolean isNew = false;
        int last_versionCode = PreferenceUtils.getInt(KEY_LAST_VERSIONCODE);
        int versionCode = HttpCommonParams.getVersionCode(Application.get());
        // The current code is written before the comparison, so reading has a side effect and only
        // the first call after an upgrade returns true; e.g. stored 5 and current 6 gives true and
        // stores 6, and the next call compares 6 with 6 and gives false. A lower current code, as
        // after a downgrade, also gives false.
        PreferenceUtils.putInt(KEY_LAST_VERSIONCODE, versionCode);
        if (versionCode > last_versionCode) {
            isNew = true;
        }

        return isNew;
    }

    /**
     * 获取是否是第一次进入应用
     */
    public static boolean getIsFirstEnterApp() {
        // Defaults to true, so a fresh install counts as the first entry until
        // setFirstEnterApp(false) is stored.
        return PreferenceUtils.getBoolean(KEY_FIERT_ENTER_APP, true);
    }

    public static void setFirstEnterApp(boolean isFirst) {
        PreferenceUtils.putBoolean(KEY_FIERT_ENTER_APP, isFirst);
    }

    /**
     * This flag and the two log flags below have no setter in this class and read false until
     * something else stores them.
     */
    public static boolean getIsDebug() {
        return PreferenceUtils.getBoolean(KEY_ISDEBUG, false);
    }

    public static boolean getIsStorageLog() {
        return PreferenceUtils.getBoolean(KEY_ISSTORAGELOG, false);
    }

    public static boolean getIsStorageDBLog() {
        return PreferenceUtils.getBoolean(KEY_ISSTORAGEDBLOG, false);
    }

    public static void setCommonConfigTimestamp(long time) {
        PreferenceUtils.putLong(KEY_COMMON_CONFIG_TIMESTAMP, time);
    }

    public static long getCommonConfigTimestamp() {
        return PreferenceUtils.getLong(KEY_COMMON_CONFIG_TIMESTAMP, 0L);
    }


    public static void setIndexRefreshTimestamp(String type, long time) {
        // One timestamp per type; a type never stored reads as 0, which is earlier than any real
        // time.
        PreferenceUtils.putLong(KEY_INDEX_REFRESH_TIMESTAMP + "_" + type, time);
    }

    public static long getIndexRefreshTimestamp(String type) {
        return PreferenceUtils.getLong(KEY_INDEX_REFRESH_TIMESTAMP + "_" + type, 0L);
    }

    public static void setNewsConfig(String config) {
        PreferenceUtils.putString(KEY_NEW_CONFIG, config);
    }

    public static String getNewsConfig() {
        return PreferenceUtils.getString(KEY_NEW_CONFIG);
    }


    public static void setNewsRefreshLasttime(long time, String nid) {
        // Keyed per nid, so each item keeps its own last refresh time.
        PreferenceUtils.putLong(KEY_NEWS_REFRESH_LASTTIME + nid, time);
    }

    public static long getNewsRefreshLasttime(String nid) {
        return PreferenceUtils.getLong(KEY_NEWS_REFRESH_LASTTIME + nid);
    }

    public static void setPushBadgeCount(int count) {
        // Storing a count does not touch the changed time; setPushBadgeChangedTime is a separate
        // call.
        PreferenceUtils.putInt(KEY_PUSH_BADGE_COUNT, count);
    }

    public static long getPushBadgeChangedTime() {
        return PreferenceUtils.getLong(KEY_PUSH_BADGE_CHANGEED_TIME, 0L);
    }

    public static void setPushBadgeChangedTime() {
        // Stamps the current wall-clock time in milliseconds rather than taking a value from the
        // caller.
        PreferenceUtils.putLong(KEY_PUSH_BADGE_CHANGEED_TIME, System.currentTimeMillis());
    }

    public static int getPushBadgeCount() {
        return PreferenceUtils.getInt(KEY_PUSH_BADGE_COUNT, 0);
    }

    public static boolean tabLiveRedDotShowed() {
        return PreferenceUtils.getBoolean(KEY_TAB_LIVE_RED_DOT);
    }

    public static void setTabLiveRedDotShowed(boolean showed) {
        PreferenceUtils.putBoolean(KEY_TAB_LIVE_RED_DOT, showed);
    }

    public static void setPullDonwRequestTimes(String clsnm, int times) {
        // Counts are kept per clsnm, e.g. "Feed" gives key "pull_down_request_time_Feed"; an
        // unseen clsnm reads as 0.
        PreferenceUtils.putInt(REQUESET_PULL_DONW_TIMES + "_" + clsnm, times);
    }

    public static int getPullDonwRequestTimes(String clsnm) {
        return PreferenceUtils.getInt(REQUESET_PULL_DONW_TIMES + "_" + clsnm, 0);
    }

    public static void setPullUpRequestTimes(String clsnm, int times) {
        PreferenceUtils.putInt(REQUESET_PULL_UP_TIMES + "_" + clsnm, times);
    }

    public static int getPullUpRequestTimes(String clsnm) {
        return PreferenceUtils.getInt(REQUESET_PULL_UP_TIMES + "_" + clsnm, 0);
    }

    public static void setLastRequsetTime(String newTime) {
        // An empty newTime is ignored and the previous value kept; the getter returns "" if
        // nothing was ever stored.
        if (TextUtils.isEmpty(newTime)) {
            return;
        }
        PreferenceUtils.putString(LAST_REQUEST_TIME, newTime);
    }

    public static String getDLastRequsetTime() {
        return PreferenceUtils.getString(LAST_REQUEST_TIME, "");
    }

    public static boolean isZipCommentInitSent() {
        // Both comment-tag flags default to false, so nothing counts as sent or used until it is
        // stored.
        return PreferenceUtils.getBoolean(KEY_IS_VID_COMMENT_INIT_SENT, false);
    }

    public static void setZipCommentInitSent(boolean sent) {
        PreferenceUtils.putBoolean(KEY_IS_VID_COMMENT_INIT_SENT, sent);
    }

    public static boolean isZipCommentUsed() {
        return PreferenceUtils.getBoolean(KEY_IS_VID_COMMENT_USED, false);
    }

    public static void setZipCommentUsed(boolean isUsed) {
        PreferenceUtils.putBoolean(KEY_IS_VID_COMMENT_USED, isUsed);
    }

    public static void setRedPacketRainDate(String time) {
        // The date is stored as the given string with no parsing, so callers must compare it in
        // the same format they wrote.
        PreferenceUtils.putString(RED_PACKET_RAIN_DATE, time);
    }

    public static String getRedPacketRainDate() {
        return PreferenceUtils.getString(RED_PACKET_RAIN_DATE);
    }

    public static void setRedPacketRainTime(int time) {
        PreferenceUtils.putInt(RED_PACKET_RAIN_TIME, time);
    }

    public static int getRedPacketRainTime() {
        return PreferenceUtils.getInt(RED_PACKET_RAIN_TIME);
    }

    public static void setRedPacketGainTime(int count) {
        PreferenceUtils.putInt(RED_PACKET_RAIN_GAIN_TIME, count);
    }

    public static int getRedPacketRainGainTime() {
        return PreferenceUtils.getInt(RED_PACKET_RAIN_GAIN_TIME);
    }

}
