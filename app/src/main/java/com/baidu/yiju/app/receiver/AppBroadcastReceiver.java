/*
 * Turns system connectivity changes and IM message broadcasts into EventBus events, which
 * subscribers tell apart by the MessageEvents type. One lazily created instance owns both
 * receivers, and initFilter registers them on the application context, so they are not tied to any
 * activity's lifetime. Each call to initFilter registers both receivers again, and nothing in this
 * class unregisters them.
 */
package com.baidu.yiju.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.hao123.framework.net.NetType;
import com.baidu.hao123.framework.utils.HttpUtils;
import com.baidu.yiju.app.Application;

import common.constants.MessageEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AppBroadcastReceiver {
    /**
     * Only the connectivity action is added to this receiver's filter in initFilter.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with no action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // Every connectivity change posts EVENT_RECEIVER_CHANGE_NETWORK, with no payload.
            if (TextUtils.equals(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
                NetType netType = HttpUtils.getNetworkType(context);
                EventBus.getDefault().post(new MessageEvents().setType(MessageEvents.EVENT_RECEIVER_CHANGE_NETWORK));
            }
        }

    };

    /**
     * On API 33 and later this receiver is registered as not exported, so other apps cannot
     * deliver broadcasts to it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.baidu.android.imsdk.message".equals(action)) {
                try {
                    // Handles message lists broadcast by the IM SDK. A missing or empty list posts
                    // nothing; otherwise the list itself is posted as EVENT_RECEIVER_IM.
                    ArrayList messageList = intent.getParcelableArrayListExtra("messagelist");
                    if (messageList == null || messageList.size() == 0) {
                        return;
                    }

                    EventBus.getDefault().post(new MessageEvents().setType(MessageEvents.EVENT_RECEIVER_IM)
                            .setObj(messageList));
                } catch (Exception e) {
                }
            }
        }

    };

    /**
     * volatile makes sure the double-checked locking in getInstance gives other threads a fully
     * built instance.
     */
    private static volatile AppBroadcastReceiver mInstance;

    /**
     * The lock is taken only while no instance exists. The second null check stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static AppBroadcastReceiver getInstance() {
        if (mInstance == null) {
            synchronized (AppBroadcastReceiver.class) {
                if (mInstance == null) {
                    mInstance = new AppBroadcastReceiver();
                }
            }
        }

        return mInstance;
    }

    private AppBroadcastReceiver() {
    }

    public void initFilter() {
        // 注册监听系统广播
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        Application.get().registerReceiver(systemReceiver, systemFilter);

        // 注册监听消息
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.baidu.android.imsdk.message");
        // RECEIVER_NOT_EXPORTED is available from API 33 (TIRAMISU); earlier versions use the
        // two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Application.get().registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            Application.get().registerReceiver(mReceiver, mFilter);
        }
    }
}
