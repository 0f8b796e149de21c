/*
 * Singleton that schedules the two teenager-mode locks. One is a late-night lock outside
 * 06:00–22:00. The other is a usage lock once the stored run time passes
 * TeenagerModeConfig.getTime() minutes. setAlarm computes the delays and posts ADDICTED_MSG_ID and
 * OVERTIME_MSG_ID, carrying the Context, to a main-looper Handler, and handleMessage routes them
 * to the show methods. Those end in jumpToTeenagerView, which opens TeenagerNoticeActivity only
 * for a non-splash Activity, while isShow is true and teenager mode is on. Run time builds up in
 * the "sp_teenager_run_time" value through saveTodayPlayTime.
 */
package com.baidu.yiju.app.feature.teenager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import com.baidu.yiju.app.activity.SplashActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TeenagerNoticeHelper {
    private static volatile TeenagerNoticeHelper mInstance;
    private int startTime = 6;
    private int endTime = 22;
    private long morning;
    private long night;
    private long currentTime;
    private boolean isShow = true;

    public static int OVERTIME_MSG_ID = 100;
    public static int ADDICTED_MSG_ID = 101;

    /**
     * Bound to the main looper, so the posted lock messages run on the UI thread, where they start
     * the activity.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == OVERTIME_MSG_ID) {
                // Drops any copy of the same message still queued before handling this one.
                mHandler.removeMessages(msg.what);
                if (msg.obj instanceof Context)
                    showOverTimeTeenagerDialog((Context) msg.obj);
            } else if (msg.what == ADDICTED_MSG_ID) {
                mHandler.removeMessages(msg.what);
                if (msg.obj instanceof Context)
                    showAddictedTeenagerDialog((Context) msg.obj);
            }
        }
    };

    public static TeenagerNoticeHelper getInstance() {
        // Double-checked locking; volatile on mInstance makes the finished instance visible to
        // other threads.
        if (mInstance == null) {
            synchronized (TeenagerNoticeHelper.class) {
                if (mInstance == null)
                    mInstance = new TeenagerNoticeHelper();
            }
        }
        return mInstance;
    }

    public void setAlarm(Context context) {
        //晚10点到第二天早上6点
        mHandler.removeCallbacksAndMessages(null);

        morning = getTime(startTime);
        night = getTime(endTime);
        currentTime = (new Date(System.currentTimeMillis())).getTime();
        // Example: at 15:00 the late-night message is posted with a 7-hour delay, so it fires at
        // 22:00. At 23:00 or 05:00 the late-night check runs at once.
        if (currentTime > morning && currentTime < night) {
            long duration = night - currentTime;
            if (duration > 0) {
                Message message = mHandler.obtainMessage();
                message.what = ADDICTED_MSG_ID;
                message.obj = context;
                mHandler.sendMessageDelayed(message, duration);
            }
        } else {
            showAddictedTeenagerDialog(context);
        }

        // The limit from getTime() is in minutes and is turned into milliseconds. Example: a
        // 40-minute limit is 2,400,000 ms. With 1,800,000 ms already stored, the overtime message
        // fires after 600,000 ms. Above the limit, the lock opens now.
        long runTime = TeenagerModeConfig.getLongValue("sp_name", "sp_teenager_run_time", 0);
        if (runTime > (TeenagerModeConfig.getTime() * 60 * 1000)) {
            TeenagerNoticeHelper.getInstance().showOverTimeTeenagerDialog(context);
        } else {
            Handler handler = TeenagerNoticeHelper.getInstance().getHandler();
            Message message = handler.obtainMessage();
            message.what = OVERTIME_MSG_ID;
            message.obj = context;
            handler.sendMessageDelayed(message, TeenagerModeConfig.getTime() * 60 * 1000 - runTime);

        }
    }

    public void setShow(boolean show) {
        isShow = show;
    }


    /**
     * Checks the hour again, so the lock opens only from 22:00 to 05:59. Returns true once it has
     * gone on to jumpToTeenagerView, which may still skip the launch.
     */
    private boolean showTeenagerView(Context context, String title, String content, String tab) {
        GregorianCalendar date1 = new GregorianCalendar();
        int hour = date1.get(Calendar.HOUR_OF_DAY); //获取当前时间的小时
        //晚10点到第二天早上6点
        if (hour >= startTime && hour < endTime) return false;
        jumpToTeenagerView(context, title, content, tab);
        return true;
    }

    private void jumpToTeenagerView(Context context, String title, String content, String tab) {
        boolean isActivity = context instanceof Activity;
        if (isActivity && !((Activity) context instanceof SplashActivity) && isShow && TeenagerModeManager.isTeenMode()) {
            // The timeout lock always launches here. The late-night lock is skipped if that tab's
            // password was already accepted today.
            if (tab.equals("youth_timeout")
                    || (tab.equals("youth_addict") && !DateUtils.isToday(TeenagerModeConfig.getInputPasswordSuccess(tab)))) {
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("tab", tab);
                intent.setClass(context, TeenagerNoticeActivity.class);

                if (!isActivity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
            }
        }
    }

    /**
     * Builds today's timestamp at the given hour in GMT+8 with minutes and seconds zeroed; the
     * milliseconds keep the current time's value.
     */
    private long getTime(int startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, startTime);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return (new Date(calendar.getTimeInMillis())).getTime();
    }

    /**
     * 获得本天的开始时间
     */
    public long getTodayStartTime() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTime(new Date());
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);

        // Dividing and multiplying by 1000 drops the leftover milliseconds, so the result is
        // exactly midnight in the default time zone.
        return todayStart.getTimeInMillis() / 1000 * 1000;

    }

    public void onDestory() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public long getTodayPlayTime() {
        return TeenagerModeConfig.getLongValue("sp_name", "sp_teenager_run_time", 0);
    }

    /**
     * Adds the duration only in teenager mode and returns the new total; outside teenager mode
     * nothing is stored and 0 is returned.
     */
    public long saveTodayPlayTime(long duration) {
        long totalTime = 0;
        if (TeenagerModeManager.isTeenMode()) {
            totalTime = TeenagerModeConfig.getLongValue("sp_name", "sp_teenager_run_time", 0) + duration;
            TeenagerModeConfig.putLongValue("sp_name", "sp_teenager_run_time", totalTime);
        }
        return totalTime;
    }


    /**
     * Goes straight to jumpToTeenagerView with no hour check, so the usage lock can open at any
     * time of day.
     */
    public void showOverTimeTeenagerDialog(Context context) {
        jumpToTeenagerView(context, TeenagerModeConfig.getKeyTimeToLongTitle()
                , TeenagerModeConfig.getKeyTimeToLongText()
                , "youth_timeout");
    }

    public boolean showAddictedTeenagerDialog(Context context) {
        return showTeenagerView(context, TeenagerModeConfig.getKeyTimeToLateTitle()
                , TeenagerModeConfig.getKeyTimeToLateText()
                , "youth_addict");
    }


}
