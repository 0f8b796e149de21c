/*
 * Configures and starts or stops push through HKPush. init is the throttled entry point. It does
 * nothing when the push flag cached at construction is off, runs at most once an hour, and then
 * posts a task that opens or closes push from the live preference, in the main process only.
 * initFromApplication calls init each time the app goes to the background. startRebindPushService
 * is the path PushRebindManager uses; it skips the hourly check and the process check, but it
 * resets the shared timestamp, so an init shortly after it is skipped.
 */
package com.baidu.yiju.app.feature.push;

import android.content.Context;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.haokan.push.HKPush;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.yiju.app.manager.AppInBackManager;
import com.baidu.yiju.app.preference.Preference;

import common.db.ThreadPool;
import common.db.ThreadRunnable;
import common.network.HttpCommonParams;

/**
 * desc: push配置及启动
 */
public class PushConfig {
    public int type = TRIGGER_TIME_OPEN_APP;
    /**
     * These keys are handed to HKPush.Params in openPush: the Baidu API key plus the Xiaomi and
     * OPPO pairs.
     */
    public static final String AK = "YOUR_BAIDU_PUSH_API_KEY";
    public static final String XIAOMI_APPID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APP_KEY";

    public static final String OPPO_APPKEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APPSECRET = "YOUR_OPPO_APP_SECRET";

    private static PushConfig mInstance;
    public static final String TAG_TAG = "tag";
    public static final String TAG_URL = "url";
    public static final String TAG_HOST = "open";
    public static final String TAG_URI = "uri";
    public static final String TAG_SOURCE = "source";
    public static final String TAG_PUSH = "push";
    public static final String TAG_TAB = "tab";

    public static final String TAG_TARGET_TYPE = "target_type";
    public static final String TAG_TARGET_ACTIVITY = "activity";
    public static final String TAG_TARGET_ARTICLE = "article";
    public static final String TAG_TARGET_GALLERY = "gallery";
    public static final String TAG_TARGET_NOVEL = "novel";
    public static final String TAG_TARGET_TOPIC = "topic";
    public static final String TAG_TARGET_VIDEO = "video";
    public static final String TAG_TARGET_WEB = "web";

    public static final String TAG_LOC_ID = "loc_id";
    public static final String TAG_LOC_VID = "loc_vid";
    public static final String TAG_LOC_QUERY = "query";
    public static final String TAG_IS_LOGIN = "is_login";

    public static final String TAG_NO_CALAPSE_STATUS_BAR = "colaps_status_bar";
    public static final String TAG_APPID = "APPID";
    public static final String TAG_CLEAR_NOTIFICATION = "clear_notification";
    public static final String TAG_CLEAR_NOTIFICATION_ID = "clear_notification_id";
    public static final String TAG_SCHEME = "baiduhaokanpush";
    /**
     * Static time of the last init or rebind; 0 means neither has run yet, which lets the first
     * init through.
     */
    private static long mLastInitTime = 0;
    //打开apk时触发
    public static final int TRIGGER_TIME_OPEN_APP = 0;
    //保活拉活
    public static final int TRIGGER_TIME_PULL_ALIVE = 1;
    //当前手机亮屏时触发
    public static final int TRIGGER_TIME_SCREEN_ON = 2;
    //退出页面时触发
    public static final int TRIGGER_TIME_EXIT_PAGE = 3;
    //当前手机从后台切换到前台时触发
    public static final int TRIGGER_TIME_HOME = 4;
    //退出apk时触发时长常量设置
    public static final int TRIGGER_TIME_EXIT_APP = 5;

    private PushConfig() {
    }

    private String loc = "";
    /**
     * Read once when the singleton is built, so later preference changes do not alter it; it gates
     * init and rebind, while the background task re-reads the preference to choose between opening
     * and closing.
     */
    private boolean mIsPushOpened = Preference.getPushOpened();

    public static PushConfig getInstance() {

        if (mInstance == null) {
            synchronized (PushConfig.class) {
                mInstance = new PushConfig();
            }
        }

        return mInstance;
    }

    /**
     * 开启push
     *
     * @param context
     * @param timeType 触发时机
     */
    public final void openPush(Context context, final int timeType) {

        // A null context returns before any push setup.
        if (context == null) {
            return;
        }
        try {
            // Any exception from building the params, init or openPush is printed and swallowed,
            // so callers get no sign of failure; timeType is accepted but not passed to HKPush.
            HKPush.Params params = new HKPush.Params(10002)
                    .setDebug(false)
                    .setBaiduApiKey(AK)
                    .setHuaweiProxy(true)
                    .setXiaomiIdKey(XIAOMI_APPID, XIAOMI_APPKEY)
                    .setOppoKeySecret(OPPO_APPKEY, OPPO_APPSECRET)
                    .setVivoProxy(true)
                    .setNeedPageRebind(false);

            // The params are applied by init before openPush is called.
            HKPush.get().init(context, params);
            HKPush.get().openPush(context);
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Static and not wrapped in try/catch, so exceptions reach the caller; the task in init
     * catches Throwable around it.
     */
    public static final void closePush(Context context) {
        if (context == null) {
            return;
        }
        com.baidu.haokan.push.HKPush.get().closePush(context);
    }

    /**
     * Runs only when the cached flag is on, opens push on the caller's thread, and records the
     * time so an init within the next hour is skipped.
     */
    public void startRebindPushService(Context context) {
        if (mIsPushOpened) {
            mLastInitTime = System.currentTimeMillis();
            mIsPushOpened = true;
            openPush(context, TRIGGER_TIME_PULL_ALIVE);

        }
    }

    /**
     * 后台切换
     *
     * @param context
     */
    public void initFromApplication(final Context context) {
        // Each onBack triggers init with the pull-alive trigger, and init's hourly limit still
        // applies.
        AppInBackManager.getInstance().init(new AppInBackManager.IBackKeyListener() {
            @Override
            public void onBack() {
                init(context, TRIGGER_TIME_PULL_ALIVE);
            }
        });

    }

    //初始化push，一个小时一次
    public void init(final Context context, final int triggerTime) {
        // With the cached flag off, nothing runs at all, not even closePush.
        if (!mIsPushOpened) {
            return;
        }
        final long curTime = System.currentTimeMillis();
        // The window is 3,600,000 ms: a call 30 minutes after the last one (1,800,000 ms) is
        // skipped and one 61 minutes after runs; Math.abs also skips a call when the clock has
        // moved back by less than an hour.
        if (mLastInitTime != 0 && Math.abs(curTime - mLastInitTime) < 1 * 60 * 60 * 1000) {
            //限制1个小时内只能够执行1次
            return;
        }

        // The time is recorded before the task runs, so a task that fails or runs outside the main
        // process still blocks new attempts for the hour.
        mLastInitTime = curTime;
        ThreadRunnable runnable = new ThreadRunnable() {
            @Override
            public void run() {
                try {
                    String proName = HttpCommonParams.getCurProcessName(context);
                    LogUtils.info("PushConfig", "proName = " + proName);
                    final String packageName = AppRuntime.getAppContext().getPackageName();
                    // 只在主进程中执行
                    if (packageName.equals(proName)) {
                        if (Preference.getPushOpened()) {
                            getInstance().openPush(context, triggerTime);
                        } else {
                            closePush(context);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.error("PushConfig",  e.toString());
                }
            }
        };
        // init returns at once; the work runs on ThreadPool under the name initPushServer.
        ThreadPool.get().run(runnable, "initPushServer");
    }
}
