/*
 * Formats chat-list timestamps and unread-count badges. formatMessageTime compares a message time
 * against a "now" value from getNowTime, which caches the clock reading in a static field. It then
 * picks a time, "昨天", a weekday or a date label, using the app's current Locale taken from
 * Application. parseNotReadCount turns a count into badge text capped at "99+", and getUnreadCount
 * reads such text back, mapping anything of three or more characters to MAX_NOT_READ_COUNT.
 */
package com.baidu.yiju.utils;

import android.content.Context;

import com.baidu.yiju.app.Application;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class MyMessageUtils {
    private static final boolean DEBUG = true;

    /**
     * Last clock reading handed out by getNowTime; -1 means none has been taken yet.
     */
    private static long sNowTime = -1;
    private static final int MAX_NOT_READ_COUNT = 100; //最大显示的未读数

    private MyMessageUtils() {
    }

    public static String formatMessageTime(Context ctx, long timeDate) {
        // Both calendars use the configured Locale and the default time zone, so day boundaries
        // are local.
        Calendar createCal = Calendar.getInstance(getCurrentLocale());
        createCal.setTimeInMillis(timeDate);
        Date create = createCal.getTime();

        Calendar nowCal = Calendar.getInstance(getCurrentLocale());
        final long now = getNowTime(System.currentTimeMillis());
        nowCal.setTimeInMillis(now);
        Calendar yesterdayCal = (Calendar) nowCal.clone();
        // Yesterday is matched by YEAR plus DAY_OF_YEAR, so the check works across month and year
        // ends: the first of a month matches the last day of the previous month.
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

        DateFormat sdf = null;
        // The branches run in order: same day gives "HH:mm", the previous day gives "昨天", up to
        // seven days back in the same month gives a weekday, the rest of the
        // same month gives "MM-dd", and anything else gives "yy-MM-dd".
        if (createCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) &&
                createCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH) &&
                createCal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH)) {
            sdf = new SimpleDateFormat("HH:mm", getCurrentLocale());
        } else if (createCal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR) &&
                createCal.get(Calendar.DAY_OF_YEAR) == yesterdayCal.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        } else if (createCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) &&
                createCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH) &&
                createCal.get(Calendar.DAY_OF_MONTH) >= nowCal.get(Calendar.DAY_OF_MONTH) - 7) {
            // Calendar numbers Sunday 1 through Saturday 7, so the chain covers every value and
            // this branch always returns.
            final int dayForWeek = createCal.get(Calendar.DAY_OF_WEEK);
            if (dayForWeek == 2)
                return "星期一";
            else if (dayForWeek == 3)
                return "星期二";
            else if (dayForWeek == 4)
                return "星期三";
            else if (dayForWeek == 5)
                return "星期四";
            else if (dayForWeek == 6)
                return "星期五";
            else if (dayForWeek == 7)
                return "星期六";
            else if (dayForWeek == 1)
                return "星期日";
        } else if (createCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) &&
                createCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH) &&
                createCal.get(Calendar.DAY_OF_MONTH) != nowCal.get(Calendar.DAY_OF_MONTH)) {
            sdf = new SimpleDateFormat("MM-dd", getCurrentLocale());
        } else {
            sdf = new SimpleDateFormat("yy-MM-dd", getCurrentLocale());
        }

        if (sdf != null) {
            return sdf.format(create);
        } else {
            return "";
        }
    }

    public static long getNowTime(long now) {
        if (sNowTime < 0) {
            sNowTime = now;
        }

        // With sNowTime 5000, a call with 5800 returns 5000, while a call with 6200 replaces the
        // cache and returns 6200.
        if (Math.abs(sNowTime - now) > 1000) {
            // 这里如果now和当前缓存的时间，相差不大，直接复用
            sNowTime = now;
        }
        return sNowTime;
    }

    /**
     * 获取当前的地区语言信息
     *
     * @return 地区语言信息
     */
    public static Locale getCurrentLocale() {
        return Application.get().getResources().getConfiguration().locale;
    }

    /**
     * 用于格式化未读消息数
     * @param count
     * @return 未读消息数，若为0返回 null，1-99返回实际数量，大于99返回99+
     */
    public static String parseNotReadCount(long count) {
        if (count <= 0) {
            return null;
        } else {
            // Counts at or above MAX_NOT_READ_COUNT show "99+": 5 gives "5", 99 gives "99", 100
            // gives "99+".
            if (count > 0 && count < MAX_NOT_READ_COUNT) {
                return String.valueOf(count);
            } else {
                return "99+";
            }
        }
    }

    /**
     * 用于获得未读消息数
     * @param str 显示的文本
     * @param startIndex
     * @param endIndex
     * @return 未读消息数，若非数字返回0；若文本长度不少于3位返回MAX_NOT_READ_COUNT，否则返回解析出的数量
     */
    public static int getUnreadCount(String str, int startIndex, int endIndex) {
        if (str == null) {
            return 0;
        }

        final int len = str.length();
        // Text of three or more characters, such as "99+", marks a capped badge, so 100 is
        // returned without parsing.
        if (len >= 3) {
            return MAX_NOT_READ_COUNT;
        }

        try {
            // An endIndex past the end is clamped: "12" with 0 and 5 parses "12" and returns 12,
            // while short non-numeric text such as "ab" falls through to 0.
            if (endIndex > len) {
                return Integer.parseInt(str.substring(startIndex, len));
            } else {
                return Integer.parseInt(str.substring(startIndex, endIndex));
            }
        } catch (NumberFormatException e) {
            // no treatment required
        }

        return 0;
    }

    public static void deleteCacheChat(long uid) {

    }

}
