package com.baidu.android.pushservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

/**
 * Stand-in for the push service SDK's manager (the push service itself is outside). Binding with
 * an API key gives this install a channel id (kept in prefs "push_service_stub") and reports the
 * bind to the app's push receivers (see PushMessageReceiver); unbinding reports the unbind.
 * {@link #deliverMessage} hands a message to the receivers the way the service would;
 * {@link #deliverNotification} shows a notification message as the service does and reports its
 * arrival and, when it is tapped, its click.
 */
public class PushManager {

    public static final int LOGIN_TYPE_API_KEY = 0;

    /** Bind type of a channel bound through this service (0: not bound). */
    public static final int BIND_TYPE_CHANNEL = 1;

    /** Error code of a bind without an API key. */
    public static final int ERROR_NO_API_KEY = 10002;

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String EXTRA_METHOD = "method";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_NOTIFY_ID = "notify_id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_DESCRIPTION = "description";
    static final String METHOD_BIND = "bind";
    static final String METHOD_UNBIND = "unbind";
    static final String METHOD_MESSAGE = "message";
    static final String METHOD_NOTIFICATION_ARRIVED = "notification_arrived";
    static final String METHOD_NOTIFICATION_CLICKED = "notification_clicked";

    /** The channel the service posts its notification messages on. */
    private static final String NOTIFICATION_CHANNEL_ID = "com.baidu.android.pushservice.notification";

    private static final String PREFS = "push_service_stub";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_BOUND = "bound";

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = newReceiveIntent(context, METHOD_BIND);
        String requestId = UUID.randomUUID().toString();
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            SharedPreferences prefs = prefs(context);
            String channelId = prefs.getString(KEY_CHANNEL_ID, null);
            if (channelId == null) {
                channelId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            }
            prefs.edit().putString(KEY_CHANNEL_ID, channelId).putBoolean(KEY_BOUND, true).apply();
            intent.putExtra(EXTRA_ERROR_CODE, 0);
            intent.putExtra(EXTRA_APP_ID, Integer.toHexString(apiKey.hashCode()));
            intent.putExtra(EXTRA_USER_ID, Integer.toHexString(context.getPackageName().hashCode()));
            intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        }
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean(KEY_BOUND, false).apply();
        Intent intent = newReceiveIntent(context, METHOD_UNBIND);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        intent.putExtra(EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    public static int getBindType(Context context) {
        return prefs(context).getBoolean(KEY_BOUND, false) ? BIND_TYPE_CHANNEL : 0;
    }

    /**
     * Delivers a pass-through message to the bound app's receivers; returns false when the app
     * is not bound (the service would drop the message).
     */
    public static boolean deliverMessage(Context context, String message, String customContent, int notifyId) {
        if (getBindType(context) == 0) {
            return false;
        }
        Intent intent = newReceiveIntent(context, METHOD_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        intent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        context.sendBroadcast(intent);
        return true;
    }

    /**
     * Shows a notification message of the bound app under notifyId (the service's chat icon, the
     * title and description) and reports its arrival to the app's receivers; a tap on it reports
     * the click with the same title, description and custom content. Returns false when the app
     * is not bound (the service would drop the message).
     */
    public static boolean deliverNotification(Context context, String title, String description, String customContent,
            int notifyId) {
        if (getBindType(context) == 0) {
            return false;
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("推送通知").build());
        Intent click = newNotificationIntent(context, METHOD_NOTIFICATION_CLICKED, title, description, customContent);
        manager.notify(notifyId, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, notifyId, click, PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
        context.sendBroadcast(newNotificationIntent(context, METHOD_NOTIFICATION_ARRIVED, title, description,
                customContent));
        return true;
    }

    private static Intent newNotificationIntent(Context context, String method, String title, String description,
            String customContent) {
        Intent intent = newReceiveIntent(context, method);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        return intent;
    }

    private static Intent newReceiveIntent(Context context, String method) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_METHOD, method);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
