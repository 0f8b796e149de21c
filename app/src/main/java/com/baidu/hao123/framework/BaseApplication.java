package com.baidu.hao123.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.baidu.hao123.framework.manager.ActivityManager;
import com.baidu.hao123.framework.utils.FileUtils;
import com.baidu.hao123.framework.utils.Md5;
import com.baidu.hao123.framework.utils.ProcessUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Application base of the framework. It knows its process name from attachBaseContext on, tells
 * onAppEnter/onAppExit when the first screen starts and the last one stops, and writes an uncaught
 * exception to a crash log in the cache folder, which it hands to uploadCrashLog before the
 * default handler ends the process.
 */
public abstract class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    protected static BaseApplication instance;

    /**
     * Name of this process, set in attachBaseContext.
     */
    protected String mProcessName;

    private int mStartedActivities;

    public static BaseApplication get() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        mProcessName = ProcessUtils.getCurrentProcessName(base);
        if (mProcessName == null) {
            mProcessName = base.getApplicationInfo().processName;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initException();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (mStartedActivities++ == 0) {
                    onAppEnter();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--mStartedActivities == 0) {
                    onAppExit();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The app came to the foreground (its first screen started).
     */
    public abstract void onAppEnter();

    /**
     * The app went to the background (its last started screen stopped).
     */
    public abstract void onAppExit();

    public abstract BaseConfigure getBaseConfigure();

    /**
     * Installs the crash handler.
     */
    protected void initException() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handleCrash(ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private void handleCrash(Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            String log = writer.toString();
            String fileName = "crash_" + System.currentTimeMillis() + ".log";
            FileUtils.saveString2CachePath(log, fileName);
            if (showCrashToast()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseApplication.this, getCrashToastText(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            uploadCrashLog(new File(FileUtils.getCachePath(), fileName).getAbsolutePath(), Md5.MD5(log));
        } catch (Throwable t) {
            Log.e(TAG, "crash log failed", t);
        }
    }

    /**
     * Whether a crash shows getCrashToastText() in a toast.
     */
    protected boolean showCrashToast() {
        return false;
    }

    public String getCrashToastText() {
        return null;
    }

    /**
     * Receives the path of a crash log and the MD5 of its text.
     */
    public void uploadCrashLog(String logPath, String sign) {
    }

    /**
     * Closes every screen of the framework.
     */
    public void exit() {
        ActivityManager.get().finishAll();
    }
}
