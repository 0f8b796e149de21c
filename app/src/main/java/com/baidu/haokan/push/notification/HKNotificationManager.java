/*
 * Holds the system NotificationManager and creates the push channel when constructed; subclasses
 * supply only the channel id and name. The manager is fetched in the constructor, fetched again
 * lazily in getNotificationManager if that came back null, and used by showNotification to post by
 * id. Errors are logged when HKPush.isDebug() is true and otherwise swallowed.
 */
package com.baidu.haokan.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.utils.LogUtils;

public abstract class HKNotificationManager {
    protected NotificationManager mNotificationManager;
    public HKNotificationManager(Context context) {
        // This calls the abstract getChannelId and getChannelName from the superclass constructor,
        // so a subclass's own fields are not yet set when they run and must not be relied on
        // there.
        mNotificationManager = createNotificationManager(context);
    }

    protected NotificationManager createNotificationManager(Context context) {
        try {
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // Channels exist only from O, and only an app targeting O or later needs one;
                // creating a channel with an id that already exists updates it rather than adding
                // a second one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                    String id = getChannelId();
                    CharSequence name = getChannelName();
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel channel = new NotificationChannel(id, name, importance);
                    channel.setShowBadge(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mNotificationManager.createNotificationChannel(channel);
                }
            }
            return mNotificationManager;
        } catch (Throwable e) {
            if (HKPush.isDebug()) {
                LogUtils.info("HKNotificationManager:getNotificationManager:e:" + e.toString());
            }
            // A null here is retried by getNotificationManager on its next call.
            return null;
        }
    }

    public NotificationManager getNotificationManager(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = createNotificationManager(context);
        }
        return mNotificationManager;
    }

    public void showNotification(Context context, Notification notification, int id) {
        try {
            NotificationManager notificationManager = getNotificationManager(context);
            // If the manager is still null, notify throws and the catch drops this notification
            // without posting it.
            notificationManager.notify(id, notification);
        } catch (Throwable e) {
            if (HKPush.isDebug()) {
                LogUtils.info("HKNotificationManager:notify:e:" + e.toString());
            }
        }
    }

    public abstract String getChannelId();
    public abstract String getChannelName();

    public static class DefaultHKNotificationManager extends HKNotificationManager {
        public DefaultHKNotificationManager(Context context) {
            super(context);
        }

        @Override
        public String getChannelId() {
            return "com.baidu.haokan.push.channel";
        }

        @Override
        public String getChannelName() {
            return "消息中心";
        }
    }
}
