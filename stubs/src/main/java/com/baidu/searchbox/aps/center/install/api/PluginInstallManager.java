// Stand-in for the plugin SDK (APS) installer. A plugin is "installed" from what the package
// service lists for it: the service is asked for the package (through the host's request
// callback), its file is downloaded into the host's megapp folder with progress reported, and the
// plugin is recorded as installed in PluginControl. No plugin code is loaded.
package com.baidu.searchbox.aps.center.install.api;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.db.PluginControl;
import com.baidu.searchbox.aps.base.utils.ApsThreadUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;
import com.baidu.searchbox.aps.center.callback.RequestParamsCallback;
import com.baidu.searchbox.pms.bean.DegradeData;
import com.baidu.searchbox.pms.bean.ErrorInfo;
import com.baidu.searchbox.pms.bean.PackageInfo;
import com.baidu.searchbox.pms.bean.ResultData;
import com.baidu.searchbox.pms.callback.DownloadCallback;
import com.baidu.searchbox.pms.callback.PackageCallback;
import com.baidu.searchbox.pms.download.DownloadOptions;
import com.baidu.searchbox.pms.init.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PluginInstallManager {

    private static final String TAG = "APS|InstallManager";

    /** States reported to the listeners: started (download), installing, failed, installed. */
    public static final int STATE_INSTALLED = 2;
    public static final int STATE_INSTALLING = 11;
    public static final int STATE_START = 13;
    public static final int STATE_FAILED = 14;

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_NOT_FOUND = 2;
    public static final int RESULT_DOWNLOAD_FAILED = 3;
    public static final int RESULT_INSTALL_FAILED = 4;

    private static final long FETCH_TIMEOUT_SECONDS = 30;

    private static volatile PluginInstallManager sInstance;

    private final Context mContext;
    private final Map<String, List<PluginStateChangeListener>> mListeners = new HashMap<>();
    private final Map<String, DownloadProgressData> mDownloads = Collections.synchronizedMap(new HashMap<>());

    public static class DownloadProgressData {
        public long currentBytes;
        public long totalBytes;

        public DownloadProgressData(long currentBytes, long totalBytes) {
            this.currentBytes = currentBytes;
            this.totalBytes = totalBytes;
        }
    }

    public static PluginInstallManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginInstallManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginInstallManager(context);
                }
            }
        }
        return sInstance;
    }

    private PluginInstallManager(Context context) {
        mContext = context.getApplicationContext();
        PluginManager.attachContext(mContext);
    }

    public synchronized void addStateChangeListener(String packageName, PluginStateChangeListener listener) {
        List<PluginStateChangeListener> list = mListeners.get(packageName);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(packageName, list);
        }
        list.add(listener);
    }

    /** Progress of the download in flight for the package, or null when none runs. */
    public DownloadProgressData getDownloadProgressData(String packageName) {
        return mDownloads.get(packageName);
    }

    /** Installs on the SDK's install thread, one install at a time. */
    public void startInstall(final String packageName, boolean hide, final PluginInstallCallback callback) {
        ApsThreadUtils.executeForInstall(() -> install(packageName, callback), packageName);
    }

    private void install(String packageName, PluginInstallCallback callback) {
        notifyState(packageName, STATE_START);
        PackageInfo info = fetch(packageName);
        if (info == null) {
            notifyState(packageName, STATE_FAILED);
            result(callback, packageName, RESULT_NOT_FOUND, "package service does not list " + packageName);
            return;
        }
        info.filePath = new File(mContext.getDir("megapp", Context.MODE_PRIVATE), packageName + ".apk").getPath();
        ErrorInfo error = download(info);
        mDownloads.remove(packageName);
        if (error != null) {
            notifyState(packageName, STATE_FAILED);
            result(callback, packageName, RESULT_DOWNLOAD_FAILED, error.errorMsg);
            return;
        }
        notifyState(packageName, STATE_INSTALLING);
        Plugin plugin = new Plugin(packageName);
        plugin.type = Plugin.TYPE_INSTALLED;
        plugin.version = info.version;
        plugin.updateVersion = info.version;
        plugin.downloadUrl = info.downloadUrl;
        plugin.fullApkMd5 = info.md5;
        plugin.apkSize = String.valueOf(info.size);
        plugin.visible = true;
        plugin.accessable = true;
        PluginControl control = PluginControl.getInstance(mContext);
        control.deletePluginByPackageNameAndType(packageName, Plugin.TYPE_INSTALLED, true);
        if (!control.addPlugin(plugin, true)) {
            notifyState(packageName, STATE_FAILED);
            result(callback, packageName, RESULT_INSTALL_FAILED, "cannot record " + packageName);
            return;
        }
        notifyState(packageName, STATE_INSTALLED);
        result(callback, packageName, RESULT_SUCCESS, "");
    }

    /** Asks the package service for this one package, with the host's request adjustments. */
    private PackageInfo fetch(String packageName) {
        final PackageInfo[] found = new PackageInfo[1];
        final CountDownLatch latch = new CountDownLatch(1);
        RequestParams.Channel channel = new RequestParams.Channel();
        List<String> names = new ArrayList<>();
        names.add(packageName);
        channel.setPackageNames(names);
        channel.setCallback(new PackageCallback() {
            @Override
            public void onResultData(ResultData resultData) {
                if (resultData != null) {
                    List<PackageInfo> all = new ArrayList<>(resultData.addList);
                    all.addAll(resultData.updateList);
                    for (PackageInfo info : all) {
                        if (packageName.equals(info.packageName)) {
                            found[0] = info;
                        }
                    }
                }
                latch.countDown();
            }

            @Override
            public void onFetchError(ErrorInfo errorInfo) {
                latch.countDown();
            }

            @Override
            public void onDegradeData(DegradeData degradeData) {
                latch.countDown();
            }
        });
        RequestParams params = new RequestParams();
        params.addChannel(channel);
        RequestParamsCallback paramsCallback = CenterCallbackController.getInstance(mContext).getRequestParamsCallback();
        if (paramsCallback != null) {
            params = paramsCallback.onChangeRequestParams(RequestParamsCallback.REQUEST_TYPE_INSTALL, params);
        }
        CenterCallbackController.getInstance(mContext).getPmsManager().execute(params);
        await(latch);
        return found[0];
    }

    private ErrorInfo download(final PackageInfo info) {
        final ErrorInfo[] error = {new ErrorInfo(RESULT_DOWNLOAD_FAILED, "download timed out")};
        final CountDownLatch latch = new CountDownLatch(1);
        final String packageName = info.packageName;
        CenterCallbackController.getInstance(mContext).getPmsManager().download(info, new DownloadOptions(), new DownloadCallback() {
            @Override
            public void onDownloadStart(PackageInfo packageInfo) {
                mDownloads.put(packageName, new DownloadProgressData(0, packageInfo.size));
            }

            @Override
            public void onDownloadProgress(PackageInfo packageInfo, long downloadSize, long totalSize) {
                DownloadProgressData data = new DownloadProgressData(downloadSize, totalSize);
                mDownloads.put(packageName, data);
                for (PluginStateChangeListener listener : listeners(packageName)) {
                    listener.onDownloadUpdate(packageName, data);
                }
            }

            @Override
            public void onDownloadPause(PackageInfo packageInfo) {
            }

            @Override
            public void onDownloadResume(PackageInfo packageInfo, long downloadSize, long totalSize) {
            }

            @Override
            public void onDownloadError(PackageInfo packageInfo, ErrorInfo errorInfo) {
                error[0] = errorInfo;
                latch.countDown();
            }

            @Override
            public void onDownloadSuccess(PackageInfo packageInfo, ErrorInfo errorInfo) {
                error[0] = null;
                latch.countDown();
            }

            @Override
            public void onBulkDownloaded(List<PackageInfo> successList, List<PackageInfo> failedList, List<PackageInfo> skippedList) {
            }

            @Override
            public void onDownloadCancel(PackageInfo packageInfo) {
                error[0] = new ErrorInfo(RESULT_DOWNLOAD_FAILED, "download cancelled");
                latch.countDown();
            }
        });
        await(latch);
        return error[0];
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized List<PluginStateChangeListener> listeners(String packageName) {
        List<PluginStateChangeListener> list = mListeners.get(packageName);
        return list == null ? Collections.<PluginStateChangeListener>emptyList() : list;
    }

    private void notifyState(String packageName, int state) {
        Log.i(TAG, packageName + " state " + state);
        for (PluginStateChangeListener listener : listeners(packageName)) {
            listener.onStateChanged(packageName, state);
        }
    }

    private static void result(PluginInstallCallback callback, String packageName, int result, String message) {
        if (callback != null) {
            callback.onResult(packageName, result, message);
        }
    }
}
