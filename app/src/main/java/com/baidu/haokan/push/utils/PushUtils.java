/*
 * Helpers for the push notification code. They cache the push bind type and the text colours used
 * for notification titles and content, turn times into display strings and day counts, centre a
 * badge on notification pictures, and open notification settings or collapse the status bar. The
 * colour cache fills lazily: a throwaway notification is inflated and its views are searched for
 * the placeholder texts it was given. The settings path tries MiPushUtils before the generic
 * platform screens.
 */
package com.baidu.haokan.push.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.baidu.android.pushservice.PushManager;
import com.baidu.haok.push.lib.R;
import com.baidu.haokan.push.notification.HKNotification;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PushUtils {

    /**
     * -1 means the bind type has not been fetched. Any value below 1 is fetched again on every
     * call, so only a result of 1 or more stays cached.
     */
    private static int mBindType = -1;
    /**
     * 0 also means not yet resolved, so a colour that resolves to 0 is looked up again on the next
     * call.
     */
    private static int mNotificationTitleColor = 0;
    private static int mNotificationContentColor = 0;

    public static int getPushBindType(Context context) {
        if (mBindType < 1) {
            mBindType = PushManager.getBindType(context);
        }
        return mBindType;
    }

    public static int getNotificationTitleColor(Context context, int smallIconId) {
        initSysNotificationColor(context, smallIconId);
        return mNotificationTitleColor;
    }

    public static int getNotificationContentColor(Context context, int smallIconId) {
        initSysNotificationColor(context, smallIconId);
        return mNotificationContentColor;
    }

    /**
     * Fills both colour fields unless both are already non-zero. It first reads the colours of the
     * library's title and content text styles as fallbacks. It then builds a sample notification
     * with the texts "title" and "content", inflates its content view and takes the colours of the
     * TextViews showing those texts. Any stage that throws or finds nothing keeps the fallbacks.
     */
    private static void initSysNotificationColor(Context context, int smallIconId) {
        //若已取过,则直接返回
        if (mNotificationTitleColor != 0 && mNotificationContentColor != 0) {
            return;
        }
        int tmpTitleColor = 0;
        int tmpContentColor = 0;
        //获取当前主题
        try {
            TextView textView = new TextView(context);
            textView.setTextAppearance(context, R.style.push_NotificationTitleStyle);
            tmpTitleColor = textView.getCurrentTextColor();
            textView.setTextAppearance(context, R.style.push_NotificationContentStyle);
            tmpContentColor = textView.getCurrentTextColor();
        } catch (Throwable e) {
            e.printStackTrace();
            // If the styles cannot be applied, both fields stay 0, so the next call tries again
            // from the start.
            mNotificationTitleColor = tmpTitleColor;
            mNotificationContentColor = tmpContentColor;
            return;
        }
        try {
            //使用inflate获取默认样式下Notification布局颜色
            HKNotification.Builder baseBuilder = new HKNotification.Builder(context, smallIconId);
            baseBuilder.setSmallIcon(smallIconId).setContentTitle("title").setContentText("content");
            Notification notification = baseBuilder.build();
            if (notification.contentView == null) {
                mNotificationTitleColor = tmpTitleColor;
                mNotificationContentColor = tmpContentColor;
                return;
            }
            // Inflating the RemoteViews into a throwaway parent yields a real view tree whose
            // TextViews carry the colours set by the notification layout.
            View view = notification.contentView.apply(context, new LinearLayout(context));
            if (view instanceof ViewGroup) {
                //查找标题与内容的TextView,找不到时使用主题中的颜色
                TextView titleView = findNotificationTextViewByText((ViewGroup) view, "title");
                if (titleView != null) {
                    mNotificationTitleColor = titleView.getCurrentTextColor();
                } else {
                    mNotificationTitleColor = tmpTitleColor;
                }
                TextView contentView = findNotificationTextViewByText((ViewGroup) view, "content");
                if (contentView != null) {
                    mNotificationContentColor = contentView.getCurrentTextColor();
                } else {
                    mNotificationContentColor = tmpContentColor;
                }
            } else {
                mNotificationTitleColor = tmpTitleColor;
                mNotificationContentColor = tmpContentColor;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            mNotificationTitleColor = tmpTitleColor;
            mNotificationContentColor = tmpContentColor;
        }
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null when the tree has none.
     */
    private static TextView findNotificationTextViewByText(ViewGroup viewGroup, String text) {
        if (viewGroup == null) {
            return null;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                if (TextUtils.equals(textView.getText(), text)) {
                    return textView;
                }
            } else if (childView instanceof ViewGroup) {
                TextView textView = findNotificationTextViewByText((ViewGroup) childView, text);
                if (textView != null && TextUtils.equals(textView.getText(), text)) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * Builds a notification around the given layout and inflates it. Nothing is posted or
     * returned; a layout that cannot be inflated reaches the caller as a throwable.
     */
    public static void checkRemoteViews(Context context, int layoutRes, int smallIconId) throws Throwable {
        HKNotification.Builder builder = new HKNotification.Builder(context, smallIconId);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutRes);
        builder.setCustomContentView(remoteViews);
        Notification notification = builder.build();
        notification.contentView.apply(context, new LinearLayout(context));
    }

    public static String formatDate(Date date) {
        // Creates a new formatter on each call, using the default locale and time zone; the
        // 24-hour form turns 2:05 pm into "14:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    public static String getCurrentDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    /**
     * Counts calendar days between two millisecond times. It takes whole 24-hour periods first,
     * then adds one if moving the later time back by that count plus one lands on the earlier
     * time's day of month. Example: 23:00 on the 1st to 01:00 on the 2nd is 0 full days, and
     * stepping back one day lands on the 1st, giving 1. Example: 10:00 to 12:00 on the same day
     * steps back to the previous day and stays 0.
     */
    public static int getDistanceDay(long firstOpenTime, long secondOpenTime) {
        Calendar firstOpenTimeCalendar = Calendar.getInstance();
        firstOpenTimeCalendar.setTimeInMillis(firstOpenTime);
        Calendar secondOpenCalendar = Calendar.getInstance();
        secondOpenCalendar.setTimeInMillis(secondOpenTime);
        //毫秒ms
        long diff = secondOpenTime - firstOpenTime;
        // 86,400,000 ms per day; integer division drops any partial day, so 47 hours gives 1.
        long days = diff / (1000 * 60 * 60 * 24);
        secondOpenCalendar.add(Calendar.DAY_OF_MONTH, -(int) days);
        secondOpenCalendar.add(Calendar.DAY_OF_MONTH, -1);
        // Only the day of month is compared, in the default time zone.
        if (firstOpenTimeCalendar.get(Calendar.DAY_OF_MONTH) == secondOpenCalendar
                .get(Calendar.DAY_OF_MONTH)) {
            days = days + 1;
        }
        return (int) days;
    }

    /**
     * Centres the bgIcon resource on bitmap, scaled by 1.5 / density (0.5 at density 3.0). If
     * decoding or merging throws, the original bitmap is returned. If the resource decodes to
     * null, scaleBitmap and mergeBitmap pass the null through and this method returns null.
     */
    public static Bitmap getBigPic(Context context, Bitmap bitmap, int bgIcon) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap bitmapPic = bitmap;
        try {
            Bitmap cornerBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), bgIcon), 1.5f / context.getResources().getDisplayMetrics().density);
            bitmapPic = mergeBitmap(bitmap, cornerBitmap);
        } catch (Throwable e) {
            LogUtils.info("getBigPic e = " + e.toString());
        }
        return bitmapPic;
    }

    public static Bitmap mergeBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null || bitmap1.isRecycled()
                || bitmap2 == null || bitmap2.isRecycled()) {
            return null;
        }
        int w;
        int h;
        int w1;
        int h1;
        Bitmap bitmap = null;
        w = bitmap2.getWidth();
        h = bitmap2.getHeight();
        w1 = bitmap1.getWidth();
        h1 = bitmap1.getHeight();
        // The result takes bitmap1's size and config, and bitmap2 is centred on it: a 50x50
        // overlay on a 200x100 base lands at (75, 25). An overlay larger than the base gets
        // negative offsets and is clipped.
        bitmap = Bitmap.createBitmap(w1, h1, bitmap1.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, (w1 - w) / 2, (h1 - h) / 2, null);
        canvas.restore();
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // When createBitmap returns origin itself, origin is kept. Otherwise origin is recycled,
        // so callers must not use the bitmap they passed in after this call.
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    public static boolean isEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
            //若异常做认为通知正常使用
            return true;
        }
    }

    /**
     * Opens the app's notification settings and returns whether an activity was started. On API
     * 26+ with guide set, the MiPushUtils screen is tried first. Otherwise API 26+ uses the
     * platform APP_PACKAGE extra, API 21 to 25 use the app_package and app_uid extras, and lower
     * levels open the app details page.
     */
    public static boolean openSettingPage(Context context, String appName, boolean guide) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT > 25) {
            if (guide) {
                //小米系统提供自己的APP通知开启页面
                boolean result = MiPushUtils.startSettings(context, appName);
                if (result) {
                    return true;
                }
            }
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        try {
            // NEW_TASK lets the start work from a non-activity context such as a service or the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            LogUtils.info("PushUtils openSettingPage e = " + e.toString());
            return false;
        }
    }

    /**
     * Collapses the notification shade by reflection on the status bar service, calling collapse
     * on API 16 and below and collapsePanels above; any failure is only printed.
     */
    @SuppressLint("WrongConstant")
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
