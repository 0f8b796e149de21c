/*
 * Tracks the install and load state and the download progress of one plugin per package name, with
 * instances cached by get(). The constructor registers a state listener with PluginInstallManager
 * and seeds the progress value. tryLoad and tryLoadForce start installs. mCallback and
 * mStateChangeListener then update mLoadState, and the listener posts the inherited notifyOn*
 * events onto the main thread. isLoaded gates invoke: the plugin counts as not loaded while the
 * shared Buildin phase is running, while a force-update rule matches, or during an install, and
 * Buildin.finish() ends that phase for all helpers at once.
 */
package com.baidu.rm.aps;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.megapp.ProxyEnvironment;
import com.baidu.rm.progress.StaticProgressProvider;
import com.baidu.searchbox.aps.base.db.PluginCache;
import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.install.api.PluginStateChangeListener;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.searchbox.plugin.api.PluginInvoker;
import com.baidu.searchbox.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class PluginLoaderHelper extends StaticProgressProvider {
    public final static String TAG = "APS|PluginLoaderHelper";

    /**
     * Shared initialization phase for built-in plugins: from construction until finish(), every
     * helper's isLoaded returns false and tryLoad does nothing.
     */
    public static class Buildin {

        private List<String> mBuildinPluginList;
        private boolean mIniting;
        /**
         * Tied to the main looper, so the completion notifications sent by finish() run on the
         * main thread.
         */
        private Handler mHandler;

        public Buildin() {
            mIniting = true;
            mBuildinPluginList = new ArrayList<String>();
            mHandler = new Handler(Looper.getMainLooper());
        }

        public synchronized boolean isIniting() {
            return mIniting;
        }

        public synchronized void add(String name) {
            mBuildinPluginList.add(name);
        }

        public synchronized void finish() {
            mIniting = false;

            // The runnable reads mBuildinPluginList when it runs, not when finish() is called.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (String name : mBuildinPluginList) {
                        // get() creates a helper for any name that is not cached yet, so every
                        // added name receives exactly one completion notice per finish() call.
                        PluginLoaderHelper.get(name).notifyOnComplete();
                    }
                }
            });
        }

    }

    /**
     * One helper per package name, kept for the life of the process and never removed; it is
     * accessed only inside the class-locked get().
     */
    private static Map<String, PluginLoaderHelper> sPluginLoaderHelperCache = new HashMap<String, PluginLoaderHelper>();
    private static Buildin sBuildin;
    private static ForceUpdateEngine sForceUpdateEngine = new ForceUpdateEngine();

    static {
        // Runs once at class load, so the Buildin init phase starts the first time this class is
        // used. Force-update rules from the APS config are copied into the engine here; a null or
        // empty set adds no rules.
        sBuildin = new Buildin();

        Set<ForceUpdateEngine.Rule> rules = APSContext.getAPSConfig().getForceUpdateRule();
        if (rules != null && rules.size() > 0) {
            Iterator<ForceUpdateEngine.Rule> iterator = rules.iterator();
            while (iterator.hasNext()) {
                ForceUpdateEngine.Rule rule = iterator.next();
                sForceUpdateEngine.addRule(rule);
            }
        }

    }

    public static Buildin getBuildin() {
        return sBuildin;
    }

    public static void initialize(Context context) {
        deleteOptimizedDex(context);
    }

    /**
     * Synchronized on the class, so concurrent callers asking for the same name share one
     * instance. Helpers are built with the application context from AppRuntime.
     */
    public synchronized static PluginLoaderHelper get(String packageName) {
        if (!sPluginLoaderHelperCache.containsKey(packageName)) {
            sPluginLoaderHelperCache.put(packageName, new PluginLoaderHelper(AppRuntime.getAppContext(), packageName));
        }
        return sPluginLoaderHelperCache.get(packageName);
    }

    /**
     * Only on API level 29 (Q) and above: deletes app_megapp/oat/arm under the parent of the files
     * directory if it exists. Below Q it does nothing.
     */
    private static void deleteOptimizedDex(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File directory = new File(context.getFilesDir().getParentFile(), "app_megapp/oat/arm");
            if (directory.exists()) {
                FileUtils.deleteFile(directory);
            }
        }
    }

    private String mPackageName;
    private Context mContext;

    private PluginLoaderHelper(Context context, String packageName) {
        mPackageName = packageName;
        // Keeps the application context, so the cached helper does not hold on to the context that
        // was passed in.
        mContext = context.getApplicationContext();

        PluginInstallManager manager = PluginInstallManager.getInstance(mContext);
        // mStateChangeListener is already non-null here, because field initializers run before the
        // constructor body. Because helpers are cached, each package registers once.
        manager.addStateChangeListener(mPackageName, mStateChangeListener);

        PluginInstallManager.DownloadProgressData data = manager.getDownloadProgressData(mPackageName);

        // Without download data, progress starts at 1.0 if the plugin already counts as loaded and
        // at 0.0 otherwise. With data, it is the byte ratio, for example 300 of 1200 bytes gives
        // 0.25.
        if (data == null) {
            mProgress = new AtomicReference<Float>(isCompleted() ? 1.0f : 0.0f);
        } else {
            mProgress = new AtomicReference<Float>(data.currentBytes * 1.0f / data.totalBytes);
        }

    }

    public String getPackageName() {
        return mPackageName;
    }


    /**
     * Checks run in order: init phase, then force-update rule, then active install. Only after
     * these does the installed version decide; for example, version 0 means not loaded and version
     * 12 means loaded.
     */
    public boolean isLoaded() {
        if (getBuildin().isIniting()) {
            log(String.format("%s isIniting", mPackageName));
            return false;
        }

        if (sForceUpdateEngine.shouldUpdate(this)) {
            log(String.format("%s %s should update", mPackageName, getVersion()));
            return false;
        }

        if (mLoadState == LOAD_STATE_INSTALLING) {
            return false;
        }

        long version = PluginCache.getInstance(mPackageName).getInstallVersion(mContext);
        return version > 0;
    }

    private static final int LOAD_STATE_NONE = 1;
    private static final int LOAD_STATE_LOADING = 2;
    private static final int LOAD_STATE_SUCCESS = 3;
    private static final int LOAD_STATE_FAILED = 4;
    private static final int LOAD_STATE_INSTALLING = 5;

    /**
     * Written by mCallback on whatever thread reports the install result, and by the state
     * listener's runnables on the main thread.
     */
    private int mLoadState = LOAD_STATE_NONE;

    /**
     * A state of NONE or FAILED allows a retry. LOADING, INSTALLING or SUCCESS, the init phase, or
     * an already loaded plugin all make this return without starting an install.
     */
    public void tryLoad() {
        if (mLoadState == LOAD_STATE_LOADING
                || mLoadState == LOAD_STATE_INSTALLING
                || mLoadState == LOAD_STATE_SUCCESS) {
            return;
        }

        if (getBuildin().isIniting()) {
            return;
        }

        if (isLoaded()) {
            return;
        }

        mLoadState = LOAD_STATE_LOADING;
        PluginInstallManager.getInstance(mContext).startInstall(mPackageName, false, mCallback);
    }

    /**
     * Ignores SUCCESS, the init phase and isLoaded, so an installed plugin is reinstalled; only a
     * load or install already in flight blocks it.
     */
    public void tryLoadForce() {
        if (mLoadState == LOAD_STATE_LOADING
                || mLoadState == LOAD_STATE_INSTALLING) {
            return;
        }

        mLoadState = LOAD_STATE_LOADING;
        PluginInstallManager.getInstance(mContext).startInstall(mPackageName, false, mCallback);
    }

    @Deprecated
    public void update() {
        long version = getVersion();

        long updateVersion = PluginCache.getInstance(mPackageName).getUpdateVersion(mContext);

        long downloadVersion = PluginCache.getInstance(mPackageName).getDownloadVersion(mContext);

        log(String.format("update %s from %s to (%s|%s)", mPackageName, version,
                updateVersion, downloadVersion));

        // An install is triggered when nothing is installed or when a newer update or download
        // version exists. For example, installed 5 with update 7 installs; installed 7 with update
        // 7 and download 6 only posts a completion notice. mLoadState is left unchanged in both
        // cases.
        if (version <= 0 || version < updateVersion || version < downloadVersion) {
            PluginInstallManager.getInstance(mContext).startInstall(mPackageName, false, mCallback);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyOnComplete();
                }
            });
        }

    }

    public void invoke(String methodName, String param, String extension, InvokeCallback callback, InvokeListener[] listeners) {
        // A missing plugin is reported as code -2 with a message, but only when a callback is
        // given.
        if (!isLoaded()) {
            if (callback != null) {
                callback.onResult(-2, "没有安装插件哟");
            }
            return;
        }
        log(String.format("invoke(%s,%s)", mPackageName, methodName));
        // Records only the first method name ever invoked on this helper; later calls leave it
        // unchanged.
        mFirstMethod.compareAndSet(null, methodName);
        PluginInvoker.invokePlugin(mContext, mPackageName, methodName, param, extension, callback, listeners);
    }

    public void invoke(String methodName, String param, String extension, InvokeCallback callback) {
        // Passes an empty listener array instead of null.
        invoke(methodName, param, extension, callback, new InvokeListener[0]);
    }

    public void invoke(String methodName, String param, String extension) {
        invoke(methodName, param, extension, null);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only sets mLoadState and sends no notification; observers are notified through
     * mStateChangeListener.
     */
    private PluginInstallCallback mCallback = new PluginInstallCallback() {
        @Override
        public void onResult(String packageName, int errorCode, String errMsg) {
            log(String.format("onResult(%s, %s)", packageName, errorCode));

            // 1 means the install succeeded
            if (errorCode == 1) {
                mLoadState = LOAD_STATE_SUCCESS;
            } else {
                mLoadState = LOAD_STATE_FAILED;
            }
        }
    };

    private PluginStateChangeListener mStateChangeListener = new PluginStateChangeListener() {
        @Override
        public void onStateChanged(String packageName, final int state) {
            log(String.format("onStateChanged(%s, %s)", packageName, state));
            // State changes are applied in posting order on the main thread. State codes not
            // listed below change nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // plugin install states reported by PluginInstallManager
                    switch (state) {
                        case 3:
                        case 14:
                        case 24:
                            mLoadState = LOAD_STATE_FAILED;
                            notifyOnFail();
                            break;
                        case 2:
                            mLoadState = LOAD_STATE_SUCCESS;
                            notifyOnComplete();
                            break;
                        case 11:
                            mLoadState = LOAD_STATE_INSTALLING;
                            break;
                        case 21:
                            mLoadState = LOAD_STATE_INSTALLING;
                            break;
                        case 13:
                            // The progress is read before the state becomes LOADING, so isLoaded
                            // inside getProgress still sees the previous state.
                            notifyOnStart(getProgress());
                            mLoadState = LOAD_STATE_LOADING;
                            break;
                        case 23:
                            notifyOnStart(getProgress());
                            mLoadState = LOAD_STATE_LOADING;
                            break;
                    }
                }
            });
        }

        @Override
        public void onDownloadUpdate(String packageName, PluginInstallManager.DownloadProgressData data) {
            // The ratio is computed on the calling thread, for example 600 of 1200 bytes gives
            // 0.5. The posted runnable reads the latest stored value when it runs, so quick
            // successive updates may report the same newest value.
            mProgress.set(data.currentBytes * 1.0f / data.totalBytes);
            log(String.format("onDownloadUpdate(%s, %s)", packageName, mProgress.get()));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyOnProgress(mProgress.get());
                }
            });
        }

        @Override
        public boolean isHide() {
            return false;
        }
    };

    /**
     * Holds the latest download ratio; it is set in the constructor and then only by
     * onDownloadUpdate.
     */
    private AtomicReference<Float> mProgress;

    @Override
    public float getProgress() {
        // A loaded plugin reports 1.0 whatever the stored ratio is.
        if (isCompleted()) {
            return 1.0f;
        }
        return mProgress.get();
    }

    @Override
    public boolean isCompleted() {
        // Uses isLoaded, so an installed plugin still counts as incomplete during the init phase
        // or when a force-update rule matches.
        return isLoaded();
    }

    public boolean isEnterProxy() {
        return ProxyEnvironment.isEnterProxy(mPackageName);
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    private void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public long getVersion() {
        // Reads PluginCache afresh on every call; getCachedVersion avoids this once a positive
        // version is seen.
        return PluginCache.getInstance(mPackageName).getInstallVersion(mContext);
    }

    private long mCachedInstalledVersion;

    public long getCachedVersion() {
        // A value of 0 or below is re-read on each call. The first positive value, for example 12,
        // is kept even if a later install changes the real version.
        if (mCachedInstalledVersion <= 0) {
            mCachedInstalledVersion = getVersion();
        }
        return mCachedInstalledVersion;
    }

    private AtomicReference<String> mFirstMethod = new AtomicReference<String>(null);

    public String getFirstMethod() {
        return mFirstMethod.get();
    }
}
