package com.baidu.haokan.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.haokan.push.rebind.PushRebindManager;

/**
 * Stand-in for the push library's bridge to the push service: starts the service's work with the
 * API key of the push settings. The bind result reaches the app's push receiver.
 */
public class BdPushManager {

    public static void open(Context context) {
        HKPush.Params params = HKPush.get().getParams();
        PushManager.startWork(context.getApplicationContext(), PushManager.LOGIN_TYPE_API_KEY,
                params == null ? null : params.mBaiduApiKey);
        PushRebindManager.get().setPushOpened(true);
    }
}
