/*
 * Finds a BDPTask task state by action id. For tasks whose info is a click action, it attaches a
 * times buoy view to the given container and records one occurrence of that action. The created
 * component is kept in a field so that destroy can release it later.
 */
package com.baidu.yiju.app.manager;

import android.view.ViewGroup;

import com.baidu.bdtask.BDPTask;
import com.baidu.bdtask.TaskState;
import com.baidu.bdtask.component.buoy.BuoyComponentFactory;
import com.baidu.bdtask.component.buoy.TaskBuoyViewModel;
import com.baidu.bdtask.component.buoy.times.TimesBuoyComponent;
import com.baidu.bdtask.model.info.TaskInfo;
import com.baidu.bdtask.ui.components.buoy.TaskBuoyView;
import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.scheme.matcher.MatrixTaskSchemeMatcher;

public class MatrixTaskManager {

    public static final String TAG = "MatrixTaskManager";

    private TimesBuoyComponent mTimesBuoyComponent;

    public void showTask(ViewGroup container, String actionId) {
        LogUtils.d(TAG, "actionId:" + actionId);
        TaskState taskState = BDPTask.INSTANCE_2.findTaskStateByActionIds(
                actionId);
        // If no task matches the action id, nothing is attached.
        if (taskState == null) {
            return;
        }
        TaskInfo taskInfo = taskState.getTaskInfo();
        TaskBuoyView buoyView = new TaskBuoyView(Application.get());
        // Non-click tasks build a buoy view but never attach it.
        if (taskInfo.isClickAction()) {
            // Each call replaces the field, so destroy releases only the most recently created
            // component.
            mTimesBuoyComponent = BuoyComponentFactory
                    .createTimesBuoyComponent(
                            buoyView,
                            new TaskBuoyViewModel(taskInfo),
                    taskInfo);
            mTimesBuoyComponent.attachToWindow(container, null);
            mTimesBuoyComponent.addOnce(taskInfo.getActionId());
            // Resets the static action id on MatrixTaskSchemeMatcher once the buoy is attached;
            // for non-click tasks it is left unchanged.
            MatrixTaskSchemeMatcher.sActionId = null;
        }
    }

    public void destroy() {
        if (mTimesBuoyComponent != null) {
            mTimesBuoyComponent.destroy();
        }
    }
}
