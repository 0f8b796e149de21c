package com.baidu.haokan.push;

import android.app.Activity;
import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.haokan.push.activity.OpenPushActivity;
import com.baidu.haokan.push.service.OpenPushService;

/**
 * Stand-in for the push library's entry point: keeps the push settings of {@link #init} and opens
 * push through the library's own work service (OpenPushService → BdPushManager → the push
 * service stand-in), or first through the invisible OpenPushActivity when the settings ask to
 * open push from a page. The phone makers' push channels (Huawei, Xiaomi, Oppo, Vivo) are outside
 * services; their settings are kept but not used.
 */
public class HKPush {

    private static final HKPush INSTANCE = new HKPush();

    private volatile Params mParams;

    public static HKPush get() {
        return INSTANCE;
    }

    public static boolean isDebug() {
        Params params = INSTANCE.mParams;
        return params != null && params.mDebug;
    }

    public void init(Context context, Params params) {
        mParams = params;
    }

    Params getParams() {
        return mParams;
    }

    public void openPush(Context context) {
        Params params = mParams;
        if (context == null || params == null) {
            return;
        }
        if (params.mNeedPageRebind && !(context instanceof Activity)) {
            OpenPushActivity.openPush(context);
            return;
        }
        OpenPushService.startPushService(context, params.mJobId);
    }

    public void closePush(Context context) {
        PushManager.stopWork(context);
    }

    /**
     * Push settings; the number is the job id of the open-push work.
     */
    public static class Params {
        final int mJobId;
        boolean mDebug;
        String mBaiduApiKey;
        boolean mHuaweiProxy;
        String mXiaomiId;
        String mXiaomiKey;
        String mOppoKey;
        String mOppoSecret;
        boolean mVivoProxy;
        boolean mNeedPageRebind;

        public Params(int jobId) {
            mJobId = jobId;
        }

        public Params setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Params setBaiduApiKey(String apiKey) {
            mBaiduApiKey = apiKey;
            return this;
        }

        public Params setHuaweiProxy(boolean proxy) {
            mHuaweiProxy = proxy;
            return this;
        }

        public Params setXiaomiIdKey(String id, String key) {
            mXiaomiId = id;
            mXiaomiKey = key;
            return this;
        }

        public Params setOppoKeySecret(String key, String secret) {
            mOppoKey = key;
            mOppoSecret = secret;
            return this;
        }

        public Params setVivoProxy(boolean proxy) {
            mVivoProxy = proxy;
            return this;
        }

        public Params setNeedPageRebind(boolean needPageRebind) {
            mNeedPageRebind = needPageRebind;
            return this;
        }
    }
}
