// Stand-in for the package service (PMS) SDK's download callback.
package com.baidu.searchbox.pms.callback;

import com.baidu.searchbox.pms.bean.ErrorInfo;
import com.baidu.searchbox.pms.bean.PackageInfo;

import java.util.List;

public interface DownloadCallback {

    void onDownloadStart(PackageInfo packageInfo);

    void onDownloadProgress(PackageInfo packageInfo, long downloadSize, long totalSize);

    void onDownloadPause(PackageInfo packageInfo);

    void onDownloadResume(PackageInfo packageInfo, long downloadSize, long totalSize);

    void onDownloadError(PackageInfo packageInfo, ErrorInfo errorInfo);

    void onDownloadSuccess(PackageInfo packageInfo, ErrorInfo errorInfo);

    void onBulkDownloaded(List<PackageInfo> successList, List<PackageInfo> failedList, List<PackageInfo> skippedList);

    void onDownloadCancel(PackageInfo packageInfo);
}
