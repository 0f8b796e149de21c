/*
 * Receives callbacks from the Baidu push service and turns them into app behaviour. onBind stores
 * the bind type and channel id, hands the channel to the IM state machine and passes the error
 * code to PushRebindManager, which decides whether to retry. onMessage turns a pass-through JSON
 * message into a local notification on a lazily created channel, unless the ActivityDelegation
 * call reports a positive count. Tapping that notification opens the home screen on tab index 2.
 * onNotificationClicked opens SchemeActivity when the custom content carries a scheme, and
 * otherwise opens the same home tab.
 */
package com.baidu.yiju.app.feature.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.searchbox.process.ipc.delegate.DelegateUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.push.rebind.PushRebindManager;
import com.baidu.yiju.app.preference.Preference;
import com.baidu.yiju.app.scheme.SchemeActivity;
import com.baidu.yiju.im.IMSDKStateMachine;
import com.baidu.yiju.utils.E;

import common.db.Shared;
import common.network.HttpCommonParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HaokanPushMessageReceiver extends PushMessageReceiver {
    /**
     * Tag shared by every log line in this receiver.
     */
    private final String logTag = HaokanPushMessageReceiver.class.getSimpleName();

    /**
     * The same id is used to look up, create and post to the channel, so changing it makes a new
     * channel on Android O and later rather than renaming the old one.
     */
    public static final String CHANNEL_ID = "com.baidu.yiju.chat.message";

    /**
     * Static and post-incremented on each post, so the first notification gets id 1 and the next
     * id 2; each message adds a notification instead of replacing the previous one.
     */
    private static int notificationId = 1;

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtils.info(logTag, responseString);
        // The bind type reported by PushManager is persisted through Preference and also logged
        // just below.
        Preference.setBindtype(PushManager.getBindType(context));
        LogUtils.info(logTag, "onBind bindType = " + PushManager.getBindType(context));

        LogUtils.info(logTag, String.format("cuid is %s", HttpCommonParams.deviceCuid()));
        // 更新channel id到本地
        Shared.get(context).putCacheString("push_channelid", channelId);
        // The IM layer receives the same channel id, user id and app id that were just cached.
        IMSDKStateMachine.INSTANCE.notifyPushBind(channelId, userId, appid);
        //返回0的时候停止重新绑定
        PushRebindManager.getInstance().startRebind(context, errorCode);
    }

    /**
     * The tag and unbind callbacks are required overrides and do nothing here.
     */
    @Override
    public void onSetTags(Context context, int arg0, List<String> arg1, List<String> arg2, String arg3) {

    }

    @Override
    public void onDelTags(Context context, int arg0, List<String> arg1, List<String> arg2, String arg3) {

    }

    @Override
    public void onListTags(Context context, int arg0, List<String> arg1, String arg2) {

    }

    @Override
    public void onMessage(Context context, String message, String customContentString, int type) {
        LogUtils.info(logTag, "透传消息 onMessage=\"" + message + "\" customContentString=" + customContentString);
        // ActivityDelegation is run through DelegateUtils.callOnMainWithContentProvider, and only
        // its result bundle is used.
        Bundle b = DelegateUtils.callOnMainWithContentProvider(context, ActivityDelegation.class, null).mResult;
        // A missing bundle or a count of 0 lets the notification through; any count above 0
        // returns with nothing shown.
        if (b != null && b.getInt("count", 0) > 0) {
            return;
        }
        try {
            // The message must be a JSON object, otherwise JSONException is ignored below and
            // nothing is shown; optString yields an empty title or text when a key is absent.
            JSONObject jsonObject = new JSONObject(message);
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

            // 在8.0之后，需要使用Notification Channel才可以使用通知。
            ensureNotificationChannel(notificationManagerCompat);

            // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so all of them
            // share one PendingIntent whose extras are the same constant tab index.
            notificationManagerCompat.notify(notificationId++,
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setChannelId(CHANNEL_ID)
                            .setSmallIcon(R.mipmap.app_icon)
                            .setContentTitle(jsonObject.optString("title"))
                            .setContentText(jsonObject.optString("description"))
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    // 聊天tab的消息要跳转到聊天页面
                                    .putExtra("homeTabIndex", 2), PendingIntent.FLAG_UPDATE_CURRENT))
                            .build());

        } catch (JSONException ex) {
            E.ignore(ex);
        }
    }

    /**
     * Does nothing below API 26; above that it creates the channel only when the lookup returns
     * null, so an existing channel and the user's settings for it are left as they are.
     */
    private void ensureNotificationChannel(NotificationManagerCompat notificationManagerCompat) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel notificationChannel = notificationManagerCompat.getNotificationChannel(CHANNEL_ID);
        if (notificationChannel == null) {
            notificationManagerCompat.createNotificationChannel(new android.app.NotificationChannel(
                    CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }


    /**
     * 用户点击通知事件
     */
    @Override
    public void onNotificationClicked(Context context, String notification, String description, String customContentString) {
        LogUtils.info(logTag, "点击通知 notification=\"" + notification + "\" description=" + description + "\" customContentString=" + customContentString);
        try {
            // A malformed string throws here and the catch below only logs it, so the click then
            // opens nothing.
            JSONObject json = new JSONObject(customContentString);
            // The empty default sends a missing or blank scheme to the home-tab branch.
            String scheme = json.optString("scheme", "");
            if (!TextUtils.isEmpty(scheme)) {
                Intent it = new Intent(context, SchemeActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The raw scheme string becomes the intent data for SchemeActivity to resolve.
                it.setData(Uri.parse(scheme));
                context.startActivity(it);
            } else {
                // Same target as the notifications posted by onMessage: HomeActivity on tab index
                // 2.
                Intent intent = new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // 聊天tab的消息要跳转到聊天页面
                        .putExtra("homeTabIndex", 2);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e);
        }
    }

    /**
     * 根据消息扩展信息生成IM聊天页的跳转地址
     *
     * @throws JSONException
     */
    private Uri toUri(JSONObject ext) throws JSONException {
        // A null ext gives a null Uri; getInt and getString throw JSONException when chat_type,
        // from or from_shoubai_uk is missing, even though only one branch uses from_shoubai_uk.
        if (null == ext) {
            return null;
        }
        int chatType = ext.getInt("chat_type");
        String from = ext.getString("from");
        String fromShoubaiUk = ext.getString("from_shoubai_uk");
        Uri uri = Uri.parse(String.format("%s%s%s", "bdyiju://", "im", "/chat"));
        Uri.Builder builder = uri.buildUpon();
        JSONObject params = new JSONObject();
        // chat_type 为 1 时是群聊
        if (chatType == 1) {
            params.put("groupId", from);
        } else {
            params.put("uk", fromShoubaiUk);
            params.put("imuk", from);
        }
        // The whole params JSON goes into one query parameter, which appendQueryParameter
        // percent-encodes.
        builder.appendQueryParameter("params", params.toString());
        return builder.build();
    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationArrived(Context context, String notification, String description, String customContentString) {
        // Arrival is only logged; no other state changes.
        LogUtils.info(logTag, "收到通知 notification=\"" + notification + "\" description=" + description + "\" customContentString=" + customContentString);
    }


    @Override
    public void onUnbind(Context context, int arg0, String arg1) {

    }
}
