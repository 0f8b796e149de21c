/*
 * Tells whether a given type has already been recorded today for the current user, storing today's
 * yyyy-MM-dd date in preferences the first time.
 */
package com.baidu.yiju.utils;

import com.baidu.yiju.app.login.LoginController;

import common.utils.CommonPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 按用户记录某个 key 最后使用日期的工具类
 */
public class DayUtil {
    public static String sUserKey = "last_use_day";

    public static boolean isSameDay(String type) {
        // The type overwrites the static key, so later direct calls to getLastUseDay or
        // setLastUseDay use the most recent type.
        sUserKey = type;
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String day = df.format(date);
        // The first call on a given day returns false and records the day; further calls that day
        // return true.
        if (day.equals(getLastUseDay())) {
            return true;
        } else {
            setLastUseDay(day);
            return false;
        }
    }

    public static void setLastUseDay(String day) {
        String uid = getUid();
        // The preference key is the type followed by the uid, with "" as the uid when no one is
        // logged in.
        CommonPreferenceUtils.putString("bdyiju_prefs_task", sUserKey + uid, day);
    }

    public static String getLastUseDay() {
        String uid = getUid();
        return CommonPreferenceUtils.getString("bdyiju_prefs_task", sUserKey + uid);
    }

    public static String getUid() {
        return LoginController.getUID() == null ? "" : LoginController.getUID();
    }
}
