/*
 * Tracks the push bind state in one process-wide instance and retries opening push after a failed
 * bind. Each bind result arrives through startRebind. A success resets the retry count and drops
 * any connectivity receiver. The code 10001, while retries remain, registers NetChangeListener so
 * that a later connectivity broadcast calls tryRebind, and any other failure calls tryRebind at
 * once. tryRebind and startRebindPushService share mBindStatus and mRebindCount, so a new open
 * starts only while no bind is in progress or done and fewer than REBIND_COUNT_MAX attempts have
 * been made.
 */
package com.baidu.haokan.push.rebind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.utils.LogUtils;

public class PushRebindManager {
    /**
     * Volatile so the double-checked locking in get publishes a fully built instance to other
     * threads.
     */
    private static volatile PushRebindManager mInstance;

    /**
     * Counts retries started by tryRebind; it is reset only when startRebind receives error code
     * 0.
     */
    private int mRebindCount = 0;

    private static final int REBIND_COUNT_MAX = 3;

    private NetChangeListener mNetChangeListener;

    /**
     * Holds one of the BindStatus values and is read by getBindStatus and isPushBindFail.
     */
    private int mBindStatus = BindStatus.IDEL;

    /**
     * Written only through setPushOpened; startRebindPushService clears it before each open.
     */
    private boolean mIsPushOpened = false;

    public static class BindStatus {
        //闲置时，不重新绑定
        public static final int IDEL = -1;

        //绑定中，不重新绑定
        public static final int BINDING = 0;

        //绑定失败，可以重新绑定
        public static final int FAIL = 1;

        //绑定成功
        public static final int SUCCESS = 2;
    }

    private PushRebindManager() {
        mRebindCount = 0;
    }

    public static PushRebindManager get() {
        if (mInstance == null) {
            synchronized (PushRebindManager.class) {
                if (mInstance == null) {
                    mInstance = new PushRebindManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isPushBindFail() {
        return mBindStatus == BindStatus.FAIL;
    }

    /**
     * Entry point for each bind result. The status is set to FAIL first so that tryRebind, reached
     * on every non-zero code, is not blocked by an earlier BINDING state. Example: with
     * mRebindCount at 3, code 10001 skips the listener, tryRebind then declines, and nothing more
     * happens until a success resets the count.
     */
    public void startRebind(Context context, int errorCode) {
        if (HKPush.isDebug()) {
            LogUtils.info("PushRebind startRebind errorCode = " + errorCode);
        }
        mBindStatus = BindStatus.FAIL;
        if (errorCode == 0) {
            mBindStatus = BindStatus.SUCCESS;
            mRebindCount = 0;
            if (mNetChangeListener != null) {
                mNetChangeListener.unRegister(context);
                mNetChangeListener = null;
            }
            return;
        }

        // network error: wait for connectivity before rebinding
        if (errorCode == 10001 && mRebindCount < REBIND_COUNT_MAX) {
            // One listener is reused across failures, and its register ignores repeated calls
            // while it is already registered.
            if (mNetChangeListener == null) {
                mNetChangeListener = new NetChangeListener();
            }
            mNetChangeListener.register(context);
        } else {
            tryRebind(context);
        }
    }


    /**
     * Example: after three failed binds with non-zero codes other than 10001, mRebindCount goes 0,
     * 1, 2, 3, and the fourth failure starts no new open.
     */
    private void tryRebind(Context context) {
        if (HKPush.isDebug()) {
            LogUtils.info("PushRebind tryRebind mBindStatus = " + mBindStatus);
        }

        if (mBindStatus != BindStatus.SUCCESS && mBindStatus != BindStatus.BINDING && mRebindCount < REBIND_COUNT_MAX) {
            // The listener is dropped before opening so that another connectivity broadcast cannot
            // start a second attempt for the same failure.
            if (mNetChangeListener != null) {
                mNetChangeListener.unRegister(context);
                mNetChangeListener = null;
            }
            if (HKPush.isDebug()) {
                LogUtils.info("PushRebind tryRebind bindCount = " + mRebindCount);
            }
            startRebindPushService(context);
            // The count rises after the open call returns, so it counts attempts and not their
            // outcomes.
            mRebindCount++;
        }
    }

    /**
     * Public so callers can force an open; it checks only the status and not the retry count.
     * Setting BINDING before openPush makes a repeated call see a bind in progress and return
     * without opening again.
     */
    public void startRebindPushService(Context context) {
        if (HKPush.isDebug()) {
            LogUtils.info("PushRebind startRebindPushService mBindStatus = " + mBindStatus);
        }
        if (mBindStatus != BindStatus.SUCCESS && mBindStatus != BindStatus.BINDING) {
            mBindStatus = BindStatus.BINDING;
            PushRebindManager.get().setPushOpened(false);
            HKPush.get().openPush(context);
        }
    }

    public boolean isPushOpened() {
        return mIsPushOpened;
    }

    public void setPushOpened(boolean isOpened) {
        mIsPushOpened = isOpened;
    }

    /**
     * Static nested receiver, so it holds no reference to the manager and reaches it through
     * get(). It registers against the application context, so it is not tied to the caller's
     * lifetime.
     */
    private static class NetChangeListener extends BroadcastReceiver {
        private boolean mRegistered = false;
        private ConnectivityManager mConnectivityManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (HKPush.isDebug()) {
                LogUtils.info("PushRebind NetChangeListener onReceive");
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The ConnectivityManager is fetched on the first broadcast and cached for later
                // ones.
                if (mConnectivityManager == null) {
                    mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
                // A null active network, or one that is not available, leaves the listener
                // registered to wait for the next broadcast.
                if (info != null && info.isAvailable()) {
                    if (HKPush.isDebug()) {
                        LogUtils.info("PushRebind NetChangeListener onReceive 有网络");
                    }
                    PushRebindManager.get().tryRebind(context);
                } else {
                    if (HKPush.isDebug()) {
                        LogUtils.info("PushRebind NetChangeListener onReceive 无网络");
                    }
                }
            }
        }

        public void register(Context context) {
            if (HKPush.isDebug()) {
                LogUtils.info("PushRebind NetChangeListener register");
            }
            try {
                // mRegistered stops the receiver from being registered twice. Any failure is
                // caught, logged only when HKPush.isDebug() is true, and leaves mRegistered false.
                if (!mRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.getApplicationContext().registerReceiver(this, filter);
                    mRegistered = true;
                }
            } catch (Throwable throwable) {
                if (HKPush.isDebug()) {
                    LogUtils.info("PushRebind register: " + throwable.toString());
                }
            }
        }

        public void unRegister(Context context) {
            if (HKPush.isDebug()) {
                LogUtils.info("PushRebind NetChangeListener unRegister");
            }
            try {
                // Unregisters through the application context, as register does. It is skipped
                // when not registered, and errors are caught, so callers can unregister
                // unconditionally.
                if (mRegistered) {
                    context.getApplicationContext().unregisterReceiver(this);
                    mRegistered = false;
                }
            } catch (Throwable throwable) {
                if (HKPush.isDebug()) {
                    LogUtils.info("PushRebind unRegister: " + throwable.toString());
                }
            }
        }
    }

    public int getBindStatus() {
        return mBindStatus;
    }
}
