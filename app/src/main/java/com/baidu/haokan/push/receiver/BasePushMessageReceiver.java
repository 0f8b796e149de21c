/*
 * Base receiver for push SDK callbacks that logs each event when debug logging is on and acts on
 * two of them: bind results go to PushRebindManager through startRebind, and message payloads go
 * to the subclass through handleMessage. Tag callbacks do nothing, and the unbind, arrival and
 * click callbacks only log.
 */
package com.baidu.haokan.push.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.rebind.PushRebindManager;
import com.baidu.haokan.push.utils.LogUtils;
import com.baidu.haokan.push.utils.PushUtils;

import java.util.List;

public abstract class BasePushMessageReceiver extends PushMessageReceiver {

    /**
     * bindType is read only for the log line; the bind outcome depends solely on errorCode.
     */
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        int bindType = PushUtils.getPushBindType(context.getApplicationContext());
        if (HKPush.isDebug()) {
            LogUtils.info("PushConfig errorCode = " + errorCode + ", appid = " + appid + ", userId = " + userId + ", channelId = " + channelId + ", requestId = " + requestId + ", bindType = " + bindType);
        }
        startRebind(context, errorCode);
    }

    /**
     * notifyId appears in the log only when customContentString is null. The message string is
     * passed to handleMessage unchanged, even when it is null.
     */
    public void onMessage(Context context, String message, String customContentString, int notifyId) {
        if (HKPush.isDebug()) {
            LogUtils.info("PushConfig onMessage msg = " + message + "，customContentString = " + (customContentString == null ? "null, notifyId = " + notifyId : customContentString));
        }
        handleMessage(context, message);
    }

    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        if (HKPush.isDebug()) {
            LogUtils.info("PushConfig onNotificationClicked title = " + title + "，description = " + (description == null ? "null" : description) + "，customContentString = " + (customContentString == null ? "null" : customContentString));
        }
    }

    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        if (HKPush.isDebug()) {
            LogUtils.info("PushConfig onNotificationArrived title = " + title + "，description = " + (description == null ? "null" : description) + "，customContentString = " + (customContentString == null ? "null" : customContentString));
        }
    }

    /**
     * Tag results are ignored, including failures and the failTags list.
     */
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
    }

    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
    }

    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    public void onUnbind(Context context, int errorCode, String requestId) {
        if (HKPush.isDebug()) {
            LogUtils.info("PushConfig onUnbind arg1 = " + errorCode + ", arg2 = " + requestId);
        }
    }

    /**
     * Overridable hook. A subclass that replaces it without calling super cuts off the retry logic
     * in PushRebindManager.
     */
    public void startRebind(Context context, int errorCode) {
        PushRebindManager.get().startRebind(context, errorCode);
    }

    /**
     * Called for each pass-through message, directly on the thread that delivered onMessage.
     */
    public abstract void handleMessage(Context context, String message);

}
