/*
 * Formats timestamps and counts into short display strings. convertTimeToDataFormat turns a
 * seconds timestamp into a yyyy-MM-dd string through parseTimeFormat. It then feeds that string to
 * the isToday-style checks, which parse it back with a per-thread SimpleDateFormat and compare
 * year and day of year against the current clock.
 */
package com.baidu.yiju.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

    /**
     * 把时间戳转 10:10 eg
     *
     * @param timestamp
     * @return
     */
    public static String getHourAndMinute(long timestamp) {
        // Uses the device's default time zone. The hour is on a 24-hour clock and both parts are
        // zero-padded, so 9:05 pm gives "21:05".
        Calendar mFormatter = Calendar.getInstance();
        mFormatter.setTimeInMillis(timestamp);
        StringBuilder mFormatBuilder = new StringBuilder();
        int hour = mFormatter.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            mFormatBuilder.append("0");
        }
        mFormatBuilder.append(hour);
        mFormatBuilder.append(":");
        int minute = mFormatter.get(Calendar.MINUTE);
        if (minute < 10) {
            mFormatBuilder.append("0");
        }
        mFormatBuilder.append(minute);
        return mFormatBuilder.toString();
    }


    /**
     * momentCreated must be a decimal string of seconds since the epoch; a non-numeric value makes
     * Long.parseLong throw NumberFormatException.
     */
    public static String convertTimeToDataFormat(String momentCreated) {
        String createTime = DataUtils.parseTimeFormat(Long.parseLong(momentCreated), "yyyy-MM-dd");
        // Checks run from the nearest day to the farthest and the first match wins. An older date
        // in the current year shows as MM-dd, and dates from earlier years keep yyyy-MM-dd.
        if (isToday(createTime))
            return "今天";
        if (isYesterday(createTime))
            return "昨天";
        if (isBeforYesterday(createTime))
            return "前天";
        if (isSameYear(createTime)) {
            return DataUtils.parseTimeFormat(Long.parseLong(momentCreated), "MM-dd");
        }
        return createTime;
    }

    /**
     * 是否是今天
     *
     * @param t
     * @return
     */
    public static boolean isToday(String t) {
        Calendar today_cal = Calendar.getInstance();
        today_cal.setTime(new Date(System.currentTimeMillis()));
        Calendar t_cal = Calendar.getInstance();
        Date t_date = null;
        try {
            t_date = getDateFormat().parse(t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        t_cal.setTime(t_date);
        int t_year = t_cal.get(Calendar.YEAR);
        int today_year = today_cal.get(Calendar.YEAR);
        // Day of year is compared only when the years are equal, so the same calendar date in
        // another year does not match.
        if (t_year == today_year) {
            int t_day_in_year = t_cal.get(Calendar.DAY_OF_YEAR);
            int today_day_in_year = today_cal.get(Calendar.DAY_OF_YEAR);
            int day_diff = t_day_in_year - today_day_in_year;
            if (day_diff == 0) {// 今天
                return true;
            }
        }
        return false;
    }

    /**
     * 时间格式 yyyy-MM-dd
     * 是否是昨天
     *
     * @param t
     */

    public static boolean isYesterday(String t) {
        Calendar today_cal = Calendar.getInstance();
        today_cal.setTime(new Date(System.currentTimeMillis()));
        // Moving the reference back one day makes this a match against yesterday. Calendar.add
        // rolls into the previous year when needed, for example from 1 January.
        today_cal.add(Calendar.DAY_OF_YEAR, -1);
        Calendar t_cal = Calendar.getInstance();
        Date t_date = null;
        try {
            t_date = getDateFormat().parse(t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        t_cal.setTime(t_date);
        int t_year = t_cal.get(Calendar.YEAR);
        int today_year = today_cal.get(Calendar.YEAR);
        if (t_year == today_year) {
            int t_day_in_year = t_cal.get(Calendar.DAY_OF_YEAR);
            int today_day_in_year = today_cal.get(Calendar.DAY_OF_YEAR);
            int day_diff = t_day_in_year - today_day_in_year;
            if (day_diff == 0) {// 昨天
                return true;
            }
        }
        return false;
    }

    /**
     * 时间格式 yyyy-MM-dd
     * 是否是前天
     *
     * @param t
     */

    public static boolean isBeforYesterday(String t) {
        Calendar today_cal = Calendar.getInstance();
        today_cal.setTime(new Date(System.currentTimeMillis()));
        // Same comparison as isYesterday, with the reference moved back two days.
        today_cal.add(Calendar.DAY_OF_YEAR, -2);
        Calendar t_cal = Calendar.getInstance();
        Date t_date = null;
        try {
            t_date = getDateFormat().parse(t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        t_cal.setTime(t_date);
        int t_year = t_cal.get(Calendar.YEAR);
        int today_year = today_cal.get(Calendar.YEAR);
        if (t_year == today_year) {
            int t_day_in_year = t_cal.get(Calendar.DAY_OF_YEAR);
            int today_day_in_year = today_cal.get(Calendar.DAY_OF_YEAR);
            int day_diff = t_day_in_year - today_day_in_year;
            if (day_diff == 0) {// 前天
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是同一年
     *
     * @param t
     * @return
     */
    public static boolean isSameYear(String t) {
        Calendar today_cal = Calendar.getInstance();
        today_cal.setTime(new Date(System.currentTimeMillis()));
        Calendar t_cal = Calendar.getInstance();
        Date t_date = null;
        try {
            t_date = getDateFormat().parse(t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        t_cal.setTime(t_date);
        int t_year = t_cal.get(Calendar.YEAR);
        int today_year = today_cal.get(Calendar.YEAR);
        if (t_year == today_year) {
            return true;
        }
        return false;

    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own yyyy-MM-dd instance.
     */
    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    /**
     * 格式化时间戳
     */

    public static String parseTimeFormat(long dt, String style) {
        // dt is in seconds and is converted to milliseconds; the pattern uses the default locale
        // and time zone.
        long lcc_time = dt * 1000;
        Date date = new Date(lcc_time);
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        return sdf.format(date);
    }

    //10 000 --> 1w
    // 90 000 --> 9w
    // > 90 000  --> 9w+
    public static String formatNumber(long number) {
        // Examples: 999 gives "999", and 2400 gives "2k". 35000 gives round(3.5) = 4, so "4w".
        // 90000 gives "9w", and anything larger gives "9w+".
        if (number < 1000) {
            return String.valueOf(number);
        } else if (number < 10000) {
            return (Math.round(number / 1000.0) + "k");
        } else if (number <= 90000) {
            return (Math.round(number / 10000.0) + "w");
        }
        return ("9w+");
    }
}
