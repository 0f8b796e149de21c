/*
 * Answers NPS requests for bundle information and bundle downloads by issuing PMS requests and
 * converting between IBundleInfo and PackageInfo. A non-empty bundle list triggers a one-off PMS
 * request whose result goes straight to the caller. An empty list waits on the shared fetch-all
 * channel built by getFetchAllChannel. The caller's callback and the channel's result or error are
 * stored under this object's lock, and whichever arrives second triggers delivery through
 * tryNotifyFetchAllResult. Downloads go to PmsManager with a DownloadCallbackImpl wrapping the
 * caller's callback.
 */
package com.baidu.rm.nps;

import com.baidu.nps.interfa.IPackageDownloadCallback;
import com.baidu.nps.interfa.IPackageGetCallback;
import com.baidu.nps.pm.IBundleInfo;
import com.baidu.rm.aps.APSContext;
import com.baidu.searchbox.pms.bean.DegradeData;
import com.baidu.searchbox.pms.bean.ErrorInfo;
import com.baidu.searchbox.pms.bean.PackageInfo;
import com.baidu.searchbox.pms.bean.ResultData;
import com.baidu.searchbox.pms.callback.PackageCallback;
import com.baidu.searchbox.pms.download.DownloadOptions;
import com.baidu.searchbox.pms.init.PmsManager;
import com.baidu.searchbox.pms.init.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PackageGetterBridge {

    /**
     * Read once from the APS config when the class is initialised, so later config changes are not
     * seen by requests built here.
     */
    public static final String NPS_CHANNEL_ID = APSContext.getAPSConfig().getChannelId();
    public static final String NPS_RUN_TYPE = APSContext.getAPSConfig().getRunType();

    /**
     * Built on the first getFetchAllChannel call and reused afterwards, so the same callback
     * receives every fetch-all result.
     */
    private RequestParams.Channel mFetchAllChannel;
    /**
     * Hold the last fetch-all result and error that have not yet been delivered. Each is cleared
     * once it reaches a callback.
     */
    private volatile ResultData mFetchAllResultData;
    private volatile ErrorInfo mFetchAllResultError;
    /**
     * The caller waiting for a fetch-all result, or null when none is waiting. A second empty-list
     * request made before delivery replaces the first caller.
     */
    private IPackageGetCallback mFetchAllCallback;


    /**
     * A null or empty list takes the fetch-all path, which answers at once from a stored result or
     * later when the fetch-all channel reports. Any other list starts a new PMS request.
     */
    public void getBundleInfo(List<IBundleInfo> bundleinfos, IPackageGetCallback callback) {
       boolean isEmptyList = (bundleinfos == null || bundleinfos.isEmpty());
        if(isEmptyList) {
            synchronized (this) {
                mFetchAllCallback = callback;
                tryNotifyFetchAllResult();
            }
        } else {
            fetchSingleBundle(bundleinfos, callback);
        }
    }

    public void downloadBundle(IBundleInfo bundleInfo, String filePath, int time, IPackageDownloadCallback downloadCallback) {
        startDownload(bundleInfo, filePath, downloadCallback);
    }

    private void startDownload(IBundleInfo bundleInfo, String filePath, IPackageDownloadCallback downloadCallback) {
        PackageInfo packageInfo = convertToPackageInfo(bundleInfo);
        packageInfo.filePath = filePath;

        DownloadOptions options = new DownloadOptions();
        options.saveToDb = false;

        PmsManager.getInstance().download(packageInfo, options, new DownloadCallbackImpl(downloadCallback));
    }

    private String convertByte(double size) {
        float value = 0;
        String unit = "KB";
        if (size < 1024 * 1024) {
            value = (float) size / 1024;
            unit = "KB";
        } else {
            value = (float) size / (1024 * 1024);
            unit = "MB";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value) + unit;
    }



    /**
     * Must run while holding this object's lock, as every caller does. If both an error and data
     * are stored, the error wins. The delivered value and the callback are then cleared, so each
     * result is delivered once. With no waiting callback, the result stays stored until
     * getBundleInfo supplies one.
     */
    private void tryNotifyFetchAllResult() {
        if(mFetchAllCallback == null) {
            return;
        }
        if(mFetchAllResultError != null) {
            onFail(mFetchAllResultError, mFetchAllCallback);
            mFetchAllCallback = null;
            mFetchAllResultError = null;
        } else if(mFetchAllResultData != null) {
            onSuccess(mFetchAllResultData, mFetchAllCallback);
            mFetchAllCallback = null;
            mFetchAllResultData = null;
        }
    }

    private void onFail(ErrorInfo errorInfo, IPackageGetCallback callback) {
        callback.onBundleInfoGetFail(errorInfo.code, errorInfo.errorMsg);
    }

    /**
     * Merges added packages followed by updated ones. If both lists are empty, convertList returns
     * null, so the callback receives null rather than an empty list.
     */
    private void onSuccess(ResultData resultData, IPackageGetCallback callback) {
        List<PackageInfo> packageInfos = new ArrayList<>();
        packageInfos.addAll(resultData.addList);
        packageInfos.addAll(resultData.updateList);
        callback.onBundleInfoGetSuccess(convertList(packageInfos));
    }



    /**
     * Results of this request go straight to the caller and never touch the fetch-all state.
     * Degrade data is ignored.
     */
    private void fetchSingleBundle(List<IBundleInfo> bundleInfos, final IPackageGetCallback callback) {
        RequestParams params = new RequestParams();
        params.setRunType(NPS_RUN_TYPE);

        RequestParams.Channel channel = new RequestParams.Channel();
        channel.setChannelId(NPS_CHANNEL_ID);

        List<String> packageNames = new ArrayList<>();
        // Only package names are sent. For example, bundles for a and b produce a channel asking
        // for [a, b].
        for(IBundleInfo bundleInfo : bundleInfos) {
            packageNames.add(bundleInfo.getPackageName());
        }
        channel.setPackageNames(packageNames);
        channel.setCallback(new PackageCallback() {
            @Override
            public void onResultData(ResultData resultData) {
                PackageGetterBridge.this.onSuccess(resultData, callback);
            }

            @Override
            public void onFetchError(ErrorInfo errorInfo) {
                PackageGetterBridge.this.onFail(errorInfo, callback);
            }

            @Override
            public void onDegradeData(DegradeData degradeData) {

            }
        });

        params.addChannel(channel);

        PmsManager.getInstance().execute(params);
    }

    public RequestParams.Channel getFetchAllChannel() {
        if (mFetchAllChannel != null) {
            return mFetchAllChannel;
        }

        mFetchAllChannel = new RequestParams.Channel();
        mFetchAllChannel.setFetchAllPackages(true);
        mFetchAllChannel.setChannelId(NPS_CHANNEL_ID);

        // Both callbacks store their value and attempt delivery under the same lock as
        // getBundleInfo. A result that arrives while a caller is registering is therefore neither
        // lost nor delivered twice.
        mFetchAllChannel.setCallback(new PackageCallback() {
            @Override
            public void onResultData(ResultData resultData) {
                synchronized (PackageGetterBridge.this) {
                    mFetchAllResultData = resultData;
                    tryNotifyFetchAllResult();
                }
            }

            @Override
            public void onFetchError(ErrorInfo errorInfo) {
                synchronized (PackageGetterBridge.this) {
                    mFetchAllResultError = errorInfo;
                    tryNotifyFetchAllResult();
                }
            }

            @Override
            public void onDegradeData(DegradeData degradeData) {

            }
        });

        return mFetchAllChannel;
    }


    private List<IBundleInfo> convertList(List<PackageInfo> packageInfos){
       List<IBundleInfo> result = new ArrayList<>();
       // Null or empty input yields null, not an empty list.
       if(packageInfos == null || packageInfos.isEmpty()) {
          return null;
       }
       for(PackageInfo packageInfo : packageInfos) {
           IBundleInfo bundleInfo = new BundleInfoImpl(packageInfo);
           result.add(bundleInfo);
       }

       return result;
    }

    private PackageInfo convertToPackageInfo(IBundleInfo bundleInfo) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.channelId = NPS_CHANNEL_ID;
        packageInfo.packageName = bundleInfo.getPackageName();
        packageInfo.md5 = bundleInfo.getMd5();
        packageInfo.downloadUrl = bundleInfo.getDownloadUrl();
        // Only these fields are filled here. startDownload adds the target path afterwards.
        packageInfo.isSilence = 1;
        return packageInfo;
    }

}
