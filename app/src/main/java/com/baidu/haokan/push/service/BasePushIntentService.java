/*
 * Base class for push work run through SafeJobIntentService. startService builds an explicit
 * intent for a subclass and enqueues it, and each dequeued intent is passed from onHandleWork to
 * the subclass's onHandleIntent. mServiceName only labels the debug logs.
 */
package com.baidu.haokan.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.SafeJobIntentService;

import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.utils.LogUtils;

public abstract class BasePushIntentService extends SafeJobIntentService {

    private String mServiceName;

    public BasePushIntentService(String serviceName) {
        mServiceName = serviceName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (HKPush.isDebug()) {
            LogUtils.info("BasePushIntentService " + mServiceName + " onCreate");
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (HKPush.isDebug()) {
            LogUtils.info("BasePushIntentService " + mServiceName + " onHandleWork");
        }
        // Subclasses do their work here, on the same thread that onHandleWork runs on.
        onHandleIntent(intent);
    }

    /**
     * The intent names the target class and is limited to this app's package by setPackage. An
     * empty or null action and a null bundle are left off. type goes straight to enqueueWork. The
     * method declares Throwable, so callers must catch whatever enqueuing throws.
     */
    public static void startService(Context context, int type, Class<? extends BasePushIntentService> serviceName, String action, Bundle bundle) throws Throwable {
        Intent intent = new Intent(context, serviceName);
        intent.setPackage(context.getPackageName());
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        enqueueWork(context, serviceName, type, intent);
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HKPush.isDebug()) {
            LogUtils.info("BasePushIntentService " + mServiceName + " onDestroy");
        }
    }
}
