// Stand-in for the plugin engine (NPS). init takes the host adapters the stand-in uses from the
// host's manifest meta-data (key: the adapter interface's name, value: the host class). Bundles
// are installed by NPSPackageManager; their code is never loaded, so loadClazz hands out only a
// class the host itself holds, and only once the bundle counts as installed.
package com.baidu.nps.main.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.nps.interfa.IPackageGetter;
import com.baidu.nps.interfa.IStatisticManager;
import com.baidu.nps.interfa.IThreadManager;
import com.baidu.nps.main.invoke.IInvokeCallback;
import com.baidu.nps.pm.manager.NPSPackageManager;

public class NPSManager {

    public static final int LOAD_SUCCESS = 14;
    public static final int LOAD_NOT_INSTALLED = 15;
    public static final int LOAD_NO_CLASS = 16;

    private static final NPSManager sInstance = new NPSManager();

    private volatile Context mContext;
    private IPackageGetter mPackageGetter;
    private IThreadManager mThreadManager;
    private IStatisticManager mStatisticManager;

    public static NPSManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, Configurations configurations) {
        mContext = context.getApplicationContext();
        mPackageGetter = adapter(IPackageGetter.class);
        mThreadManager = adapter(IThreadManager.class);
        mStatisticManager = adapter(IStatisticManager.class);
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized IPackageGetter getPackageGetter() {
        return mPackageGetter;
    }

    public synchronized IStatisticManager getStatisticManager() {
        return mStatisticManager;
    }

    /** Runs engine work on the host's thread manager, or on a thread of its own without one. */
    public void run(Runnable runnable) {
        IThreadManager threadManager;
        synchronized (this) {
            threadManager = mThreadManager;
        }
        if (threadManager != null) {
            threadManager.run(runnable);
        } else {
            new Thread(runnable, "nps").start();
        }
    }

    public void loadClazz(String packageName, String className, Class<?> clazz, IInvokeCallback callback) {
        if (NPSPackageManager.getInstance().getBundleStatus(packageName) != NPSPackageManager.STATUS_INSTALLED) {
            callback.onResult(LOAD_NOT_INSTALLED, packageName + " is not installed", null);
            return;
        }
        try {
            Class<?> loaded = Class.forName(className);
            if (clazz != null && !clazz.isAssignableFrom(loaded)) {
                callback.onResult(LOAD_NO_CLASS, className + " is no " + clazz.getName(), null);
                return;
            }
            callback.onResult(LOAD_SUCCESS, "", loaded);
        } catch (ClassNotFoundException e) {
            callback.onResult(LOAD_NO_CLASS, "bundle code of " + packageName + " does not run here", null);
        }
    }

    private <T> T adapter(Class<T> type) {
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(type.getName());
            if (className == null) {
                return null;
            }
            return type.cast(Class.forName(className).newInstance());
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("host adapter " + type.getName(), e);
        }
    }
}
