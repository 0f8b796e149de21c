// Stand-in for the plugin SDK (APS) statistic hook implemented by the host.
package com.baidu.searchbox.aps.base.callback;

import android.content.Context;

public interface StatisticCallback {

    boolean addCheckDownloadApkStatisticInHost(Context context, int downloadId, String msgA, long msgB, String msgC, long msgExt);

    boolean addDownloadStartStatisticInHost(Context context, int downloadId, String msgA, long msgB);

    boolean addDownloadStatisticInHost(Context context, int downloadId, String msgA, long msgB, String isSuccess);

    boolean addInvokePluginSpeedStatisticInHost(Context context, long msgA, String msgB, String msgC, String msgD, boolean isSuccess, int failedCode, long msgExt);

    boolean addInstallStatisticInHost(Context context, int result, String msgA, String msgB, long msgC);

    boolean addInvokePluginStatisticInHost(Context context, int failedCode, String msgA, String msgB, String msgC, int downloadId, Object[] extA, boolean isSuccess, long msgExt);

    boolean addUninstallStatisticInHost(Context context, int downloadId, String msgA, long msgB);

    boolean addInstallPluginSpeedStatisticInHost(String msgA, String msgB, String msgC, long msgD, boolean isSuccess, boolean isDelaySuccess);
}
