/*
 * Starts a window-less-looking activity whose only job is to call HKPush.get().openPush from an
 * activity context and then finish at once. openPush launches it in a new task, and if launching
 * fails it calls HKPush directly with the caller's context. Both onCreate and onNewIntent go
 * through handleIntent, which reads the page type from the intent.
 */
package com.baidu.haokan.push.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.utils.LogUtils;

public class OpenPushActivity extends Activity {

    public static final int PAGE_TYPE_START_PUSH = 0;
    public static final String KEY_PAGE_TYPE = "page_type";
    /**
     * Page type from the latest intent; only PAGE_TYPE_START_PUSH leads to any work.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 窗口缩为左上角 1x1 像素且完全透明
            lp.x = 0;
            lp.y = 0;
            lp.width = 1;
            lp.height = 1;
            lp.alpha = 0.0f;
            window.setAttributes(lp);
        } catch (Throwable e) {
            if (HKPush.isDebug()) {
                LogUtils.info("OpenPushActivity e = " + e.toString());
            }
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing extra falls back to PAGE_TYPE_START_PUSH, so an intent without it still opens
        // push.
        mType = intent.getIntExtra(KEY_PAGE_TYPE, PAGE_TYPE_START_PUSH);
        if (HKPush.isDebug()) {
            LogUtils.info("PushConfig OpenPushActivity handleIntent mType = " + mType);
        }
        if (mType == PAGE_TYPE_START_PUSH) {
            HKPush.get().openPush(this);
        }
        // Runs for every page type, so the activity never stays on screen.
        finish();
    }

    public static void openPush(Context context) {
        try {
            Intent intent = new Intent(context, OpenPushActivity.class);
            // The given context need not be an activity, and starting an activity from a
            // non-activity context without this flag can throw.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_PAGE_TYPE, PAGE_TYPE_START_PUSH);
            context.startActivity(intent);
        } catch (Throwable e) {
            if (HKPush.isDebug()) {
                LogUtils.info("PushConfig OpenPushActivity openPush e = " + e.toString());
            }
            HKPush.get().openPush(context);
        }
    }
}
