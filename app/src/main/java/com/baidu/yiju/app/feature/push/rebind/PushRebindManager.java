/*
 * Tracks whether push binding succeeded and retries a failed bind. startRebind receives each
 * onBind error code: success resets everything, 10001 waits for a usable network through
 * NetChangeListener, and 10011 retries at once. Retries through tryRebind are capped by
 * REBIND_COUNT_MAX, and the count is cleared only by a successful bind. checkAndBind lets other
 * code restart a failed bind or re-run PushConfig.init after a successful one.
 */
package com.baidu.yiju.app.feature.push.rebind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.push.PushConfig;

/**
 * 连接百度push
 */

public class PushRebindManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile PushRebindManager mInstance;

    /**
     * Non-null only while waiting for connectivity after code 10001; it is dropped on success or
     * when a retry starts.
     */
    private NetChangeListener mNetChangeListener;

    /**
     * Counts the retries started by tryRebind; only a successful bind resets it.
     */
    private int mRebindCount = 0;
    private static final int REBIND_COUNT_MAX = 1;
    /**
     * Stays IDEL until the first onBind result arrives.
     */
    private int mBindStatus = BindStatus.IDEL;
    private PushRebindManager() {

    }

    public static PushRebindManager getInstance() {
        if (mInstance == null) {
            synchronized (PushRebindManager.class) {
                if (mInstance == null) {
                    mInstance = new PushRebindManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * errorCode comes from onBind. 0 marks success and stops listening for network changes.
     * 10001 waits for connectivity before retrying. 10011 retries at once. Any other code only
     * leaves the status FAIL.
     */
    public void startRebind(Context context, int errorCode) {
        // FAIL is set first so every non-zero code, including unlisted ones, ends in FAIL, which
        // also clears a BINDING state left by an earlier rebind.
        mBindStatus = BindStatus.FAIL;
        if (errorCode == 0) {
            mBindStatus = BindStatus.SUCCESS;
            mRebindCount = 0;
            if (mNetChangeListener != null) {
                mNetChangeListener.unRegister(context);
                mNetChangeListener = null;
            }
        } else if (errorCode == 10001) {
            // The listener is reused, and register does nothing when it is already registered.
            if (mNetChangeListener == null) {
                mNetChangeListener = new NetChangeListener();
            }
            mNetChangeListener.register(context);
        } else if (errorCode == 10011) {
            tryRebind(context);
        }
    }

    private void tryRebind(Context context) {
        // With a maximum of 1, the first 10011 retries (count 0 < 1, then count 1); a later
        // failure finds 1 < 1 false and does nothing until a success resets the count.
        if (mBindStatus != BindStatus.SUCCESS && mBindStatus != BindStatus.BINDING && mRebindCount < REBIND_COUNT_MAX) {
            // The listener is removed before retrying so further connectivity broadcasts do not
            // start more attempts.
            if (mNetChangeListener != null) {
                mNetChangeListener.unRegister(context);
                mNetChangeListener = null;
            }
            startRebindPushService(context);
            mRebindCount++;
        }
    }

    private void startRebindPushService(Context context) {
        // BINDING blocks a second start and is left only when startRebind runs again with the next
        // onBind code.
        if (mBindStatus != BindStatus.SUCCESS && mBindStatus != BindStatus.BINDING) {
            mBindStatus = BindStatus.BINDING;
            PushConfig.getInstance().startRebindPushService(context);
        }
    }

    public void checkAndBind() {
        checkAndBind(false);
    }

    /**
     * The FAIL branch calls startRebindPushService directly, so it is not limited by the retry
     * count; isExit only picks the exit-app or exit-page trigger for init.
     */
    public void checkAndBind(boolean isExit) {
        if (mBindStatus == BindStatus.FAIL) {
            startRebindPushService(Application.get());
        } else if (mBindStatus == BindStatus.SUCCESS) {
            PushConfig.getInstance().init(Application.get(), isExit ? PushConfig.TRIGGER_TIME_EXIT_APP : PushConfig.TRIGGER_TIME_EXIT_PAGE);
        }
        //IDEL 和 BINDING 不用处理
    }

    private static class NetChangeListener extends BroadcastReceiver {

        private boolean mRegistered = false;
        private ConnectivityManager mConnectivityManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mConnectivityManager == null) {
                    mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

                // Only an available network leads to tryRebind, whose status and count checks
                // still apply.
                if (netInfo != null && netInfo.isAvailable()) {
                    PushRebindManager.getInstance().tryRebind(context);
                }
            }
        }

        /**
         * Registers on the application context, and mRegistered prevents registering twice; if
         * registration throws, the error is swallowed and mRegistered stays false.
         */
        public void register(Context context) {
            try {
                if (!mRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.getApplicationContext().registerReceiver(this, filter);
                    mRegistered = true;
                }
            } catch (Throwable e) {
            }
        }

        /**
         * Unregisters only when registration succeeded, and failures are swallowed.
         */
        public void unRegister(Context context) {
            try {
                if (mRegistered) {
                    context.getApplicationContext().unregisterReceiver(this);
                    mRegistered = false;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Plain int states: IDEL before any bind result, BINDING while a rebind is pending, then FAIL
     * or SUCCESS from the latest onBind code.
     */
    public static class BindStatus {
        public static final int IDEL = -1;
        public static final int BINDING = 0;
        public static final int FAIL = 1;
        public static final int SUCCESS = 2;
    }
}
