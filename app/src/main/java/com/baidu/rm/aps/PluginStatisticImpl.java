/*
 * Implements the host statistics callback by writing a one-line summary of each plugin event
 * (download, install, uninstall, invocation and their timings) to the Android info log under TAG.
 * Every method reports the event as handled by returning true. Only some of each event's arguments
 * reach the log, and the Context argument is never used.
 */
package com.baidu.rm.aps;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.aps.base.callback.StatisticCallback;

public class PluginStatisticImpl implements StatisticCallback {

    public static final String TAG = "APS|Stat";

    /**
     * Logs the four message arguments in order. downloadId is left out here, unlike the download
     * start, download and uninstall events.
     */
    @Override
    public boolean addCheckDownloadApkStatisticInHost(Context context, int downloadId, String msgA, long msgB, String msgC, long msgExt) {
        log("CheckDownloadApk(%s,%s,%s,%s)", msgA, msgB, msgC, msgExt);
        return true;
    }

    @Override
    public boolean addDownloadStartStatisticInHost(Context context, int downloadId, String msgA, long msgB) {
        log("DownloadStart(%s,%s,%s)", msgA, msgB, downloadId);
        return true;
    }

    @Override
    public boolean addDownloadStatisticInHost(Context context, int downloadId, String msgA, long msgB, String isSuccess) {
        log("Download(%s,%s,%s)", msgA, msgB, downloadId);
        return true;
    }

    /**
     * Logs msgB, msgExt and msgC in that order, so the output does not follow parameter order.
     * isSuccess and failedCode are not logged.
     */
    @Override
    public boolean addInvokePluginSpeedStatisticInHost(Context context, long msgA, String msgB, String msgC, String msgD, boolean isSuccess, int failedCode, long msgExt) {
        log("InvokePluginSpeed(%s,%s,%s)", msgB, msgExt, msgC);
        return true;
    }

    @Override
    public boolean addInstallStatisticInHost(Context context, int result, String msgA, String msgB, long msgC) {
        log("Install(%s,%s,%s,%s)", msgA, msgC, result, msgB);
        return true;
    }

    @Override
    public boolean addInvokePluginStatisticInHost(Context context, int failedCode, String msgA, String msgB, String msgC, int downloadId, Object[] extA, boolean isSuccess, long msgExt) {
        log("InvokePlugin(%s,%s,%s,%s)", msgA, msgExt, msgB, failedCode);
        return true;
    }

    @Override
    public boolean addUninstallStatisticInHost(Context context, int downloadId, String msgA, long msgB) {
        log("Uninstall(%s,%s,%s)", msgA, msgB, downloadId);
        return true;
    }

    @Override
    public boolean addInstallPluginSpeedStatisticInHost(String msgA, String msgB, String msgC, long msgD, boolean isSuccess, boolean isDelaySuccess) {
        log("InstallPluginSpeed(%s,%s,%s)", msgC, msgD, msgA);
        return true;
    }

    /**
     * Formats with String.format, so each %s takes the string form of the next argument. For
     * example, log("Install(%s,%s)", "a", 5L) writes Install(a,5).
     */
    private void log(String tpl, Object...args) {
        Log.i(TAG, String.format(tpl, args));
    }
}
