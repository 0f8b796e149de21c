/*
 * Registers a task with BDPTask from the task_info extra. Unless display_page is h5, it then takes
 * a logged-in user to the home screen on tab 1. getTaskInfo must run before the page check,
 * because it fills mPage and the static sActionId from the same Bundle. Without task info the
 * scheme is reported as not handled.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.bdtask.BDPTask;
import com.baidu.bdtask.callbacks.TaskCallback;
import com.baidu.bdtask.ctrl.model.TaskStatus;
import com.baidu.bdtask.model.info.TaskInfo;
import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;

/**
 * 任务注册匹配器
 *
 * @Scheme("bdyiju://userTask/operation")
 *
 */
@SuppressWarnings("ALL")
@Schemer(host = "userTask", path = "/operation")
public class MatrixTaskSchemeMatcher extends AbstractSchemeMatcher {
    private static final String TAG = "MatrixActiveSchemeMatcher";

    /**
     * Static, so the last action_id read by any instance stays visible to other code until the
     * next scheme replaces it, possibly with null.
     */
    public static String sActionId;

    /**
     * display_page 为 "h5" 时停留在当前页，否则回首页
     */
    private static final String PAGE_H5 = "h5";
    /**
     * Set on each call by getTaskInfo. It is null when display_page is absent, which leads to home
     * navigation.
     */
    private String mPage;

    @Override
    public boolean process(Context mainContext, SchemeBuilder builder) {
        if (mainContext == null || builder == null) {
            return false;
        }
        try {

            String taskInfo = getTaskInfo(builder);
            // TextUtils.isEmpty covers both a null and an empty task_info.
            if (!TextUtils.isEmpty(taskInfo)) {
                registerTask(taskInfo);
                // 非H5跳首页
                if (!TextUtils.equals(mPage, PAGE_H5)) {
                    goIndexPage(mainContext);
                }
                return true;
            }
        } catch (Exception e) {
            LogUtils.warn(TAG, e.toString());
            return false;
        }

        return false;
    }

    /**
     * 回到首页
     *
     * @param context
     */
    private void goIndexPage(Context context) {
        try {
            // Navigation happens only for a logged-in user with an Activity context that is not
            // finishing; otherwise nothing happens.
            if (!SapiProxy.INSTANCE.isLogin()) {
                return;
            }
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("homeTabIndex", 1);
                // On HomeActivity the tab is switched in place with the new intent. From any other
                // Activity, HomeActivity is started and the current Activity is finished.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) context).setIntent(intent);
                    ((HomeActivity) context).openFragment(1);
                } else {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } catch (Exception e) {

        }
    }

    private String getTaskInfo(SchemeBuilder builder) {
        Bundle bundle = builder.getExtra();
        // No extras means no task, so process returns false.
        if (bundle == null) {
            return "";
        }
        String taskInfo = "";
        try {
            taskInfo = bundle.getString("task_info");
            sActionId = bundle.getString("action_id");
            mPage = bundle.getString("display_page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskInfo;
    }

    private void registerTask(String taskInfo) {
        // process does not wait for this registration's result; it returns true once the call has
        // been made.
        BDPTask.INSTANCE_2.registerTaskWithInfo(taskInfo, new TaskCallback() {

            @Override
            public void onError(TaskInfo taskInfo, int code, String message) {

            }

            @Override
            public void onChanged(TaskInfo taskInfo, TaskStatus taskStatus) {

            }
        });
    }
}
