/*
 * Checks a remote update service for a newer app build, then tells the user the result with
 * toasts, an upgrade dialog and an APK download service. A check starts in checkUpdateByLC, or in
 * checkUpdateByLCAsync on an IO pool thread, and its result arrives later in an
 * IClientUpdaterCallback. Work that touches the UI is routed either through an UpdateHandler's
 * message codes or through Activity.runOnUiThread. The static fields isUpdating, mClientInfo and
 * mShouldShowToast carry state between a check, its callback and a later showUpdateDialog call, so
 * the dialog can only show data from a check that has completed.
 */
package com.baidu.yiju.app.lcupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;
import com.baidu.hao123.framework.manager.ActivityManager;
import com.baidu.hao123.framework.net.NetType;
import com.baidu.hao123.framework.utils.FileUtils;
import com.baidu.hao123.framework.utils.HttpUtils;
import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.hao123.framework.utils.PreferenceUtils;
import com.baidu.hao123.framework.utils.StringUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.update.UpdateService;
import com.baidu.util.LogUtil;
import com.baidu.yiju.R;

import common.executor.ThreadPool;
import common.network.HttpCommonParams;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Static-only helper, so every caller in the process shares one update state.
 */
public class UpdateUtils {
    private static final String TAG = "UptateUtils";
    private static final int MSG_WHAT_HAVE_UPDATING = 1;
    private static final int MSG_WHAT_NETWORK_INVALID = 2;
    private static final int MSG_WHAT_SHOW_UPDATE_DIALOG = 3;
    private static final int MSG_WHAT_UPDATING_TIMEOUT = 4;
    /**
     * Set just before the request is sent and cleared in each callback, so any new check made
     * while a request is pending ends early.
     */
    private static boolean isUpdating;
    /**
     * The last non-null result from onCompleted; showUpdateDialog and downloadApk read it instead
     * of taking a fresh result.
     */
    private static ClientUpdateInfo mClientInfo;
    /**
     * Only ever set to true here, so once a check reports status "1" it stays true for the rest of
     * the process.
     */
    public static boolean haveNewVersion;
    /**
     * Overwritten on each check, so the handler's dialog message uses the toast flag of the most
     * recent call.
     */
    private static boolean mShouldShowToast;
    private static final String KEY_LC_SHOW_COUNT = "lc_show_count";
    private static final String KEY_LC_SHOWN_COUNT = "lc_shown_count";
    private static final String KEY_LC_FIRSTUPDATE_TIME = "lc_firstupdate_time";
    /**
     * In-memory cache of the persisted first-check time; empty means it has not been loaded yet.
     */
    private static String _installTime = "";

    /**
     * Falls back to 1 when no count has been stored.
     */
    public static int getKeyLcShowCount() {
        return PreferenceUtils.getInt(KEY_LC_SHOW_COUNT, 1);
    }

    public static void setKeyLcShowCount(int lcShowCount) {
        PreferenceUtils.putInt(KEY_LC_SHOW_COUNT, lcShowCount);
    }

    public static int getKeyLcShownCount() {
        return PreferenceUtils.getInt(KEY_LC_SHOWN_COUNT);
    }

    public static void setKeyLcShownCount(int lcShownCount) {
        PreferenceUtils.putInt(KEY_LC_SHOWN_COUNT, lcShownCount);
    }

    /**
     * Runs the check on an IO pool thread with hasShowLimit set to true and drops any exception it
     * throws. Because of that limit flag, the caller's listener can receive true while no dialog
     * opens.
     */
    public static void checkUpdateByLCAsync(final Activity activity, final boolean shouldShowToast, final boolean forceShowDialog, final UpdateStatusListener listener, final UpdateHandler handler) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    checkUpdateByLC(activity, shouldShowToast, forceShowDialog, true, listener, handler);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Same as the full overload with no handler, so UI feedback goes through runOnUiThread.
     */
    public static void checkUpdateByLC(final Activity activity, final boolean shouldShowToast, final boolean forceShowDialog, final boolean hasShowLimit, final UpdateStatusListener listener) {
        checkUpdateByLC(activity, shouldShowToast, forceShowDialog, hasShowLimit, listener, null);
    }

    /**
     * Returns at once if the activity is null or destroyed. Otherwise it reports a check already
     * in progress, or a missing network, and stops. With neither case it sets up the shared
     * ClientUpdater and sends one request. The listener gets true only when a dialog is forced or
     * the server marks the update as forced; every other outcome, including errors, gives false.
     */
    public static void checkUpdateByLC(final Activity activity, final boolean shouldShowToast, final boolean forceShowDialog, final boolean hasShowLimit, final UpdateStatusListener listener, final UpdateHandler handler) {
        if(activity==null||activity.isDestroyed()){
            return;
        }
        mShouldShowToast = shouldShowToast;
        // The "already updating" toast appears only when shouldShowToast is true, while the
        // network-failure toast further down appears either way.
        if (isUpdating) {
            if (shouldShowToast) {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_WHAT_HAVE_UPDATING);
                } else {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MToast.showToastMessage(R.string.have_updating, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
            }
            return;
        } else {
            if (activity == null) {
                return;
            }
            if (!HttpUtils.isNetWorkConnected(activity)) {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_WHAT_NETWORK_INVALID);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MToast.showToastMessage(R.string.network_invalid, Toast.LENGTH_SHORT);
                        }
                    });
                }
                return;
            }
        }
        LogUtil.getInstance(activity.getApplicationContext()).setSysoLog(false);
        Context ctx = activity.getApplicationContext();
        // The same instance is reused through getInstance; each terminal callback path that does
        // not show a dialog calls ClientUpdater.release.
        ClientUpdater mUpdater = ClientUpdater.getInstance(activity.getApplicationContext());
        mUpdater.setUseCFG(false);
        mUpdater.setUseRSA(false);
        mUpdater.setDownloadPublicKey(true);

        IClientUpdaterCallback callback = new IClientUpdaterCallback() {
            @Override
            public void onCompleted(ClientUpdateInfo clientInfo, RuleInfo ruleInfo) {
                // Cleared first so that an exception thrown later in this method cannot leave
                // later checks blocked.
                isUpdating = false;
                try {
                    // A completed call with no info counts as "no update needed", and mClientInfo
                    // keeps its previous value.
                    if (clientInfo == null) {
                        if (listener != null) {
                            listener.updateStatus(false);
                        }
                        ClientUpdater.release();
                        return;
                    }
                    LogUtils.info(TAG, "checkUpdateByLC onCompleted : " + clientInfo.toString());
                    mClientInfo = clientInfo;
                    if (mClientInfo != null && "1".equals(mClientInfo.mStatus)) {
                        haveNewVersion = true;
                    }
                    // Example: with forceShowDialog true and mStatus "0", the listener still gets
                    // true, and showUpdateDialog then only shows the "no new version" toast when
                    // shouldShowToast is set.
                    if (forceShowDialog || (mClientInfo != null && "1".equals(mClientInfo.mIsForceUpdate))) {
                        if (listener != null) {
                            listener.updateStatus(true);
                        }
                        // Since canShowUpdateDialog returns false, a dialog is requested only when
                        // hasShowLimit is false.
                        if (!hasShowLimit || (hasShowLimit && canShowUpdateDialog("update"))) {
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_WHAT_SHOW_UPDATE_DIALOG);
                            } else {
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUpdateDialog(activity, shouldShowToast);
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // Not forced and not requested: report that no update is needed and free
                        // the updater.
                        if (listener != null) {
                            listener.updateStatus(false);
                        }
                        ClientUpdater.release();
                    }
                } catch (Exception e) {
                    // Any failure while handling the result is reported the same way as "no update
                    // needed".
                    if (listener != null) {
                        listener.updateStatus(false);
                    }
                    LogUtils.error(TAG, e.toString());
                    ClientUpdater.release();
                }
            }

            @Override
            public void onError(JSONObject result) {
                // Server-side error: the check ends with false and the updater is released.
                isUpdating = false;
                if (listener != null) {
                    listener.updateStatus(false);
                }
                if (result != null) {
                    LogUtils.error(TAG, "checkUpdateByLC onError : " + result.toString());
                }
                ClientUpdater.release();
            }

            @Override
            public void onException(JSONObject result) {
                isUpdating = false;
                if (listener != null) {
                    listener.updateStatus(false);
                }
                if (result != null) {
                    String resultStr = result.toString();
                    LogUtils.error(TAG, "checkUpdateByLC onException : " + resultStr);
                    // The timeout toast is chosen by searching the serialized error text for the
                    // exception name, and only when the caller asked for toasts.
                    if (resultStr.contains("ConnectTimeoutException") && shouldShowToast) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_WHAT_UPDATING_TIMEOUT);
                        } else {
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MToast.showToastMessage(R.string.updating_timeout, Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }
                    }
                }
                ClientUpdater.release();
            }

            @Override
            public void onFetched(JSONObject result) {
                // Clears the in-progress flag and logs the result, but neither reports to the
                // listener nor releases the updater.
                isUpdating = false;
                LogUtils.info(TAG, "result: " + result.toString());
            }
        };

        // Request parameters are set before the flag is raised, so a failure in setup or in
        // checkUpdate resets isUpdating in the catch below and later checks are not locked out.
        try {
            mUpdater.setOsName("yiju");
            mUpdater.setTypeId("0");
            mUpdater.setFrom(HttpCommonParams.getTnConfig(ctx));
            mUpdater.setOsBranch("a0");
            // The stored first-check time is URL-encoded before it is sent as the time parameter.
            mUpdater.setTime(StringUtils.encodeUrl(getInstallTime(ctx)));
            isUpdating = true;
            mUpdater.checkUpdate(callback);
        } catch (Exception e) {
            isUpdating = false;
            e.printStackTrace();
        }

    }

    // The show limit is currently disabled, so a limited check never shows the dialog.
    private static boolean canShowUpdateDialog(String msgId) {
        return false;
    }

    /**
     * Shows nothing until a check has stored mClientInfo. Example: with mVername "1.2.0" and
     * mStatus "1", it goes on to the dialog with the name "bdmv_V1.2.0.apk".
     */
    public static void showUpdateDialog(final Activity activity, boolean shouldShowToast) {
        if (mClientInfo == null) {
            return;
        }
        LogUtils.info(TAG, "checkUpdateByLC run UpdateModel url: " + mClientInfo.mDownurl);
        if (!"1".equals(mClientInfo.mStatus)) {
            if (shouldShowToast) {
                MToast.showToastMessage(R.string.no_new_version, Toast.LENGTH_SHORT);
            }
            return;
        } else {
            String name = "bdmv_V" + mClientInfo.mVername + ".apk";
            showUpdateDialog(activity, mClientInfo, name);
        }
    }

    public static void showUpdateDialog(final Activity context, final ClientUpdateInfo mClientInfo, final String filename) {
        // Shows the dialog only when the given activity is the one the framework's ActivityManager
        // reports as current, so a result that arrives after navigating away is dropped.
        if (ActivityManager.get().currentActivity() != context) {
            return;
        }
        // The changelog is rendered as HTML in the message, and the title is the version name
        // followed by a fixed label.
        new AlertDialog.Builder(context).setTitle(mClientInfo.mVername + " 版本升级").setMessage(Html.fromHtml(mClientInfo.mChangelog))
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Downloads go to an "apk" folder under the framework cache path.
                        final String targetPath = FileUtils.getCachePath() + File.separator + "apk";
                        boolean isWifi = HttpUtils.getNetworkType(context) == NetType.Wifi;
                        // On any network other than Wifi, a second confirmation dialog must be
                        // accepted before the download service starts.
                        if (!isWifi) {
                            new AlertDialog.Builder(context)
                                    .setMessage("当前为非Wifi网络环境，是否继续下载？")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    downloadApk(context, targetPath);
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();
                        } else {
                            downloadApk(context, targetPath);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(true).create().show();
    }


    /**
     * Stores the parsed integer as the show count. A null or non-numeric value raises an exception
     * that is caught, so the stored count stays the same, for example "3" stores 3 while "abc"
     * changes nothing.
     */
    public static void parseLcShowCount(String result) {
        try {
            setKeyLcShowCount(Integer.parseInt(result));
        } catch (Exception ex) {
        }
    }

    /**
     * Passes the static mClientInfo, not the dialog's argument, along with the target folder to
     * UpdateService, which does the download.
     */
    private static void downloadApk(Context context, String targetPath) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("client_info", mClientInfo);
        intent.putExtra("target_path", targetPath);
        context.startService(intent);
    }

    /**
     * Returns the time of the first call ever made, loaded from preferences once and then cached
     * in memory. A null context returns "" without touching preferences or the cache.
     */
    public static String getInstallTime(Context context) {
        if (TextUtils.isEmpty(_installTime)) {
            if (context == null) {
                return "";
            }
            _installTime = PreferenceUtils.getString(KEY_LC_FIRSTUPDATE_TIME, "");
            // On the very first call the current time is formatted, then both saved and cached, so
            // later calls and later launches return the same string.
            if (TextUtils.isEmpty(_installTime)) {
                _installTime = getCurrectTime("yyyy-MM-dd HH:mm:ss");
                PreferenceUtils.putString(KEY_LC_FIRSTUPDATE_TIME, _installTime);
            }
        }
        return _installTime;
    }

    /**
     * Formats the current system time with the given SimpleDateFormat pattern in the default
     * locale.
     */
    public static String getCurrectTime(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return dateFormat.format(curDate);
    }


    /**
     * Shows the check results on the thread of the Looper it was built on, because the no-argument
     * Handler constructor binds to the creating thread's Looper, so it must be built on a thread
     * that has one, such as the main thread.
     */
    public static class UpdateHandler extends Handler {

        /**
         * Weak, so a queued message does not keep a closed activity in memory.
         */
        private final WeakReference<Activity> mActivity;

        public UpdateHandler(Activity activity) {
            super();
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is collected or destroyed are dropped.
            Activity activity = mActivity.get();
            if(activity==null||activity.isDestroyed()){
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_HAVE_UPDATING:
                    // Removing any queued copies of the same code means a burst of identical
                    // messages shows only one toast or dialog.
                    removeMessages(MSG_WHAT_HAVE_UPDATING);
                    MToast.showToastMessage(R.string.have_updating, Toast.LENGTH_SHORT);
                    break;
                case MSG_WHAT_NETWORK_INVALID:
                    removeMessages(MSG_WHAT_NETWORK_INVALID);
                    MToast.showToastMessage(R.string.network_invalid, Toast.LENGTH_SHORT);
                    break;
                case MSG_WHAT_SHOW_UPDATE_DIALOG:
                    removeMessages(MSG_WHAT_SHOW_UPDATE_DIALOG);
                    // Uses the toast flag saved by the most recent check, not one carried in the
                    // message.
                    showUpdateDialog(activity, mShouldShowToast);
                    break;
                case MSG_WHAT_UPDATING_TIMEOUT:
                    removeMessages(MSG_WHAT_UPDATING_TIMEOUT);
                    MToast.showToastMessage(R.string.updating_timeout, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Receives true only when an update dialog was forced or the server flagged the update as
     * forced; every other outcome gives false.
     */
    public interface UpdateStatusListener {
        void updateStatus(boolean isNeedUpdate);
    }
}
