// Stand-in for the plugin engine (NPS) bundle manager. A bundle is installed from what the host's
// package getter gives: its info is looked up, its file downloaded into the host's nps folder with
// progress reported, and it is recorded as installed (status 43) with its version. No code loads.
package com.baidu.nps.pm.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.nps.interfa.IPackageDownloadCallback;
import com.baidu.nps.interfa.IPackageGetCallback;
import com.baidu.nps.interfa.IPackageGetter;
import com.baidu.nps.interfa.IStatisticManager;
import com.baidu.nps.main.install.IInstallCallback;
import com.baidu.nps.main.manager.NPSManager;
import com.baidu.nps.pm.BundleInfo;
import com.baidu.nps.pm.IBundleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NPSPackageManager {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_INSTALLED = 43;

    public static final int INSTALL_SUCCESS = 13;
    public static final int INSTALL_NO_HOST = 30;
    public static final int INSTALL_INFO_FAILED = 31;
    public static final int INSTALL_NOT_FOUND = 32;
    public static final int INSTALL_DOWNLOAD_FAILED = 33;

    private static final int DOWN_TYPE_USER = 1;
    private static final int DOWN_TYPE_SILENT = 2;
    private static final String PREFS = "nps_bundles";

    private static final NPSPackageManager sInstance = new NPSPackageManager();

    private List<IBundleInfo> mAvailable = Collections.emptyList();
    private boolean mDownloadAllRequested;

    public static NPSPackageManager getInstance() {
        return sInstance;
    }

    public int getBundleStatus(String packageName) {
        return installedVersion(packageName) > 0 ? STATUS_INSTALLED : STATUS_NONE;
    }

    public BundleInfo getBundleInfo(String packageName) {
        return new BundleInfo(packageName, installedVersion(packageName));
    }

    public void installBundle(final String packageName, final IInstallCallback callback) {
        install(packageName, DOWN_TYPE_USER, callback);
    }

    /** Asks the host for every bundle it offers; downloadAllBundles installs them. */
    public void fetchBundleInfo() {
        final IPackageGetter getter = NPSManager.getInstance().getPackageGetter();
        if (getter == null) {
            return;
        }
        NPSManager.getInstance().run(() -> getter.getBundleInfo(new ArrayList<>(), new IPackageGetCallback() {
            @Override
            public void onBundleInfoGetFail(int code, String message) {
            }

            @Override
            public void onBundleInfoGetSuccess(List<IBundleInfo> bundleInfos) {
                synchronized (NPSPackageManager.this) {
                    mAvailable = bundleInfos == null ? Collections.<IBundleInfo>emptyList() : bundleInfos;
                }
                downloadRequested();
            }
        }));
    }

    /** Installs every offered bundle that is newer than the installed one, now or once offered. */
    public void downloadAllBundles() {
        synchronized (this) {
            mDownloadAllRequested = true;
        }
        downloadRequested();
    }

    private void downloadRequested() {
        List<IBundleInfo> bundles;
        synchronized (this) {
            if (!mDownloadAllRequested || mAvailable.isEmpty()) {
                return;
            }
            bundles = new ArrayList<>(mAvailable);
        }
        for (IBundleInfo bundle : bundles) {
            if (bundle.getVersionCode() > installedVersion(bundle.getPackageName())) {
                install(bundle.getPackageName(), DOWN_TYPE_SILENT, null);
            }
        }
    }

    private void install(final String packageName, final int downType, final IInstallCallback callback) {
        final IPackageGetter getter = NPSManager.getInstance().getPackageGetter();
        if (getter == null) {
            result(packageName, callback, INSTALL_NO_HOST, "engine not initialised");
            return;
        }
        List<IBundleInfo> wanted = new ArrayList<>();
        wanted.add(new BundleInfo(packageName, 0));
        NPSManager.getInstance().run(() -> getter.getBundleInfo(wanted, new IPackageGetCallback() {
            @Override
            public void onBundleInfoGetFail(int code, String message) {
                result(packageName, callback, INSTALL_INFO_FAILED, message);
            }

            @Override
            public void onBundleInfoGetSuccess(List<IBundleInfo> bundleInfos) {
                IBundleInfo bundle = null;
                if (bundleInfos != null) {
                    for (IBundleInfo info : bundleInfos) {
                        if (packageName.equals(info.getPackageName())) {
                            bundle = info;
                        }
                    }
                }
                if (bundle == null) {
                    result(packageName, callback, INSTALL_NOT_FOUND, "no bundle " + packageName);
                    return;
                }
                download(getter, bundle, downType, callback);
            }
        }));
    }

    private void download(IPackageGetter getter, final IBundleInfo bundle, int downType, final IInstallCallback callback) {
        Context context = NPSManager.getInstance().getContext();
        String path = new File(context.getDir("nps", Context.MODE_PRIVATE), bundle.getPackageName() + ".apk").getPath();
        getter.downloadBundle(bundle, path, downType, new IPackageDownloadCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                if (callback != null) {
                    callback.onProgress(downloaded, total);
                }
            }

            @Override
            public void onPackageDownloadFail(String packageName, int code, String message) {
                result(bundle.getPackageName(), callback, INSTALL_DOWNLOAD_FAILED, message);
            }

            @Override
            public void onPackageDownloadSuccess(String packageName, String filePath) {
                // Success only records the version in shared preferences and never reads the
                // downloaded file, whereas the real engine installs the bundle so that its code
                // can be loaded.
                prefs().edit().putInt(bundle.getPackageName(), Math.max(1, bundle.getVersionCode())).apply();
                result(bundle.getPackageName(), callback, INSTALL_SUCCESS, "");
            }
        });
    }

    private void result(String packageName, IInstallCallback callback, int code, String message) {
        IStatisticManager statistic = NPSManager.getInstance().getStatisticManager();
        if (statistic != null) {
            statistic.recordInstallResult(0, packageName, code, message);
        }
        if (callback != null) {
            callback.onResult(code, message);
        }
    }

    private int installedVersion(String packageName) {
        return NPSManager.getInstance().getContext() == null ? 0 : prefs().getInt(packageName, 0);
    }

    private SharedPreferences prefs() {
        return NPSManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
