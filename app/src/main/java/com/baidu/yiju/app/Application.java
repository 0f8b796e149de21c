/*
 * Application entry point that sets up process-wide SDKs in two phases. attachBaseContext records
 * whether this is the main process and initializes privacy, runtime, config and mini-app context.
 * onCreate then runs the remaining startup work, either at once or, on first launch, only after
 * the user confirms the privacy prompt. The main-process flag set in attachBaseContext is read
 * later by onCreate, isMainProcess and getProcessType, which feeds the launch task schedule.
 * Lifecycle callbacks, toast layouts and the bot SDK registration are set up in every process, and
 * getMainHandler shares one lazily created main-thread Handler.
 */
package com.baidu.yiju.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.botsdk.BotSdk;
import com.baidu.hao123.framework.BaseApplication;
import com.baidu.hao123.framework.BaseConfigure;
import com.baidu.hao123.framework.utils.AppContext;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.nps.NPSHookManager;
import com.baidu.pyramid.runtime.multiprocess.Initer;
import com.baidu.searchbox.StartupCountStatsController;
import com.baidu.searchbox.cloudcontrol.utils.CloudControlUrlConfig;
import com.baidu.searchbox.common.runtime.AppRuntimeInit;
import com.baidu.searchbox.config.AppConfig;
import com.baidu.swan.facade.init.SwanAppInitHelper;
import com.baidu.swan.facade.requred.webview.SailorSoDownloadConfig;
import com.baidu.yiju.R;
import com.baidu.yiju.app.commonconfig.CommonConfigManager;
import com.baidu.yiju.app.fresco.FrescoHelper;
import com.baidu.yiju.app.task.LaunchTaskSchedule;
import com.baidu.yiju.app.task.TaskPool;
import com.baidu.yiju.app.widget.ImageToast;
import com.baidu.yiju.botsdk.BotMessageListener;
import com.baidu.yiju.botsdk.BotSDKUtils;
import com.baidu.yiju.log.LogDelegation;
import com.baidu.yiju.log.ProcessActivityLifecycleCallbacks;
import com.baidu.yiju.utils.RomBugFixController;

public class Application extends BaseApplication {

    public static final int UPDATE_DELAY_TIME = 4 * 1114; // the delay time of app update
    public static final int MAIN_THREAD_DELAY_TIME = 1000;

    private static Handler sMainHandler;

    // initialize your config
    private AppConfigure mConfigure;
    private boolean mIsMainProcess;

    /**
     * Returns the instance the constructor stored, so it is usable from the earliest framework
     * callbacks onward.
     */
    public static Application get() {
        return (Application)instance;
    }

    /**
     * Setting AppContext and the static instance first lets code reached from attachBaseContext
     * and onCreate find this object, such as the deferred startup task that calls get().
     */
    public Application() {
        AppContext.set(this);
        instance = this;
        mConfigure = new AppConfigure();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RomBugFixController.fixTimeOut();
        // The main process is the one whose name equals the package name; mProcessName comes from
        // the base class. The flag must be set here because onCreate and getProcessType read it
        // later.
        mIsMainProcess = TextUtils.equals(getApplicationInfo().packageName, mProcessName);
        PrivacyManager.INSTANCE.init(base);
        AppRuntimeInit.onApplicationattachBaseContext(this);
        Initer.onApplicationattachBaseContext(this);
        AppConfig.init(false, false, false, false);
        SwanAppInitHelper.initContext(this);
        NPSHookManager.init(Application.this);
        // Only debug builds point cloud control at a separate debug host.
        if (AppConfig.isDebug()) {
            CloudControlUrlConfig.setDebugHost("http://showcase.example");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppRuntimeInit.onApplicationCreate();
        // Startup work gated by privacy consent, in this order: stats, then the launch task
        // schedule initialized with this process's type before start(1), then mini-app modules and
        // a silent library download.
        Runnable mInitSAndB = new Runnable() {
            @Override
            public void run() {
                StartupCountStatsController.init();

                LaunchTaskSchedule.getInstance().init(getProcessType(), new TaskPool());
                LaunchTaskSchedule.getInstance().start(1);

                SwanAppInitHelper.initModules(Application.get());
                SailorSoDownloadConfig.downloadSoSilent();
            }
        };

        // On first entry the work is handed to PrivacyManager to run after consent; on later
        // launches it runs synchronously here.
        if (PrivacyManager.INSTANCE.isFirstEnterApp()) {
            PrivacyManager.INSTANCE.afterPrivacyConfirmed(mInitSAndB, true);
        } else {
            mInitSAndB.run();
        }

        // Registered before any screen starts, also while the privacy prompt waits: LogDelegation
        // counts the started screens (push asks it whether the app is in front) and waits for the
        // prompt itself before it logs.
        if (mIsMainProcess) {
            registerActivityLifecycleCallbacks(LogDelegation.INSTANCE);
        } else {
            registerActivityLifecycleCallbacks(ProcessActivityLifecycleCallbacks.INSTANCE);
        }
        MToast.setCustomToastRes(R.layout.view_custom_card_toast, R.id.tv_toast);
        ImageToast.setCustomToastRes(R.layout.view_pic_toast, R.id.toast_image, R.id.toast_text);
        BotSdk.getInstance().init(Application.this);
        BotSdk.enableLog(true);
        // Each launch builds two random sequence strings and passes each to register together with
        // its signature from BotSDKUtils.sign.
        String seqNum = "random1" + Math.random();
        String seqNum2 = "random2" + Math.random();
        BotSdk.getInstance().register(BotMessageListener.getInstance(), "YOUR_BOT_APP_ID",
                seqNum, BotSDKUtils.sign(seqNum), seqNum2, BotSDKUtils.sign(seqNum2));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        exit();
    }

    @Override
    public void onAppEnter() {
    }

    @Override
    public void onAppExit() {
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the trim level so Fresco can release image memory.
        FrescoHelper.processTrimMemory(level);
    }

    @Override
    protected void initException() {
        super.initException();
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public BaseConfigure getBaseConfigure() {
        return mConfigure;
    }

    @Override
    protected boolean showCrashToast() {
        // Crash toasts appear only when the configuration reports a debug build.
        return getBaseConfigure().getIsDebug();
    }

    @Override
    public String getCrashToastText() {
        return "程序发生异常即将关闭，请重新启动应用";
    }

    @Override
    public void uploadCrashLog(String logPath, String sign) {
        // 清除缓存内容
        CommonConfigManager.getInstance(this).removeCache();
    }

    /**
     * Get Main thread handle.
     */
    public static Handler getMainHandler() {
        // Created on the first call and bound to the main looper, so runnables posted through it
        // run on the UI thread whatever thread posts them.
        if (sMainHandler == null) {
            synchronized (Application.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return sMainHandler;
    }

    public boolean isMainProcess() {
        return mIsMainProcess;
    }

    /**
     * Maps the process to a type code. The main process gives 1, other processes are matched by
     * lowercase name substrings, and a name that matches none keeps 268435456.
     */
    public int getProcessType() {
        int type = 268435456;
        if (mIsMainProcess) {
            type = 1;
            return type;
        }

        // Order matters: a process named like app:veloceapp also contains veloce, so testing
        // veloceapp first yields 4 instead of 2.
        if (mProcessName.toLowerCase().contains("veloceapp")) {
            type = 4;
        } else if (mProcessName.toLowerCase().contains("veloce")) {
            type = 2;
        } else if (mProcessName.toLowerCase().contains("media")) {
            type = 8;
        } else if (mProcessName.toLowerCase().contains("helios")) {
            type = 16;
        }
        return type;
    }
}
