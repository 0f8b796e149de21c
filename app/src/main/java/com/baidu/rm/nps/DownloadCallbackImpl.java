/*
 * Adapts PMS download callbacks to an NPS package-download callback. Only progress, error and
 * success events are forwarded, carrying the package name and the error code, message or file
 * path. Start, pause, resume, bulk and cancel events produce no notification.
 */
package com.baidu.rm.nps;

import com.baidu.nps.interfa.IPackageDownloadCallback;
import com.baidu.searchbox.pms.bean.ErrorInfo;
import com.baidu.searchbox.pms.bean.PackageInfo;
import com.baidu.searchbox.pms.callback.DownloadCallback;

import java.util.List;

public class DownloadCallbackImpl implements DownloadCallback {

    /**
     * Receives every forwarded event. It is dereferenced without a null check, so it must be
     * non-null.
     */
    private IPackageDownloadCallback mDownloadCallback;

    public DownloadCallbackImpl(IPackageDownloadCallback downloadCallback) {
        mDownloadCallback = downloadCallback;
    }

    @Override
    public void onDownloadStart(PackageInfo packageInfo) {

    }

    @Override
    public void onDownloadProgress(PackageInfo packageInfo, long downloadSize, long totalSize) {
        mDownloadCallback.onProgress(downloadSize, totalSize);
    }

    @Override
    public void onDownloadPause(PackageInfo packageInfo) {
    }

    @Override
    public void onDownloadResume(PackageInfo packageInfo, long downloadSize, long totalSize) {
    }

    @Override
    public void onDownloadError(PackageInfo packageInfo, ErrorInfo errorInfo) {
        mDownloadCallback.onPackageDownloadFail(packageInfo.packageName, errorInfo.code, errorInfo.errorMsg);
    }

    /**
     * Reports the file path stored on the PackageInfo, which PackageGetterBridge.startDownload
     * sets to the caller's requested path before the download begins.
     */
    @Override
    public void onDownloadSuccess(PackageInfo packageInfo, ErrorInfo errorInfo) {
        mDownloadCallback.onPackageDownloadSuccess(packageInfo.packageName, packageInfo.filePath);
    }

    @Override
    public void onBulkDownloaded(List<PackageInfo> successList, List<PackageInfo> failedList, List<PackageInfo> skippedList) {
    }

    @Override
    public void onDownloadCancel(PackageInfo packageInfo) {

    }
}
