/*
 * Runs BdPushManager.open as queued XSafeJobIntentService work and falls back to a plain thread
 * when queuing fails.
 */
package com.baidu.haokan.push.service.x;

import android.content.Context;
import android.content.Intent;

import com.baidu.haokan.push.BdPushManager;
import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.utils.LogUtils;

public class XOpenPushService extends XBasePushIntentService {

    public XOpenPushService() {
        super("XOpenPushService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (HKPush.isDebug()) {
            LogUtils.info("PushConfig XOpenPushService onCreate");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs once per queued intent; the content of the intent is not read.
        BdPushManager.open(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HKPush.isDebug()) {
            LogUtils.info("PushConfig XOpenPushService onDestroy");
        }
    }

    /**
     * Normally enqueues an intent with no action or extras. If enqueuing throws anything, the open
     * still happens, on a new thread that uses the caller's context instead of the service.
     */
    public static void startPushService(final Context context, int type) {
        try {
            startService(context, type, XOpenPushService.class, null, null);
        } catch (Throwable e) {
            if (HKPush.isDebug()) {
                LogUtils.info("XOpenPushService startPushService e = " + e.toString());
            }
            // The fallback thread is started and then neither tracked nor joined.
            new Thread() {
                @Override
                public void run() {
                    BdPushManager.open(context);
                }
            }.start();
        }
    }
}
