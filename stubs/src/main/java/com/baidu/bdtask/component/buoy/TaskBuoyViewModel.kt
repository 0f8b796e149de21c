package com.baidu.bdtask.component.buoy

import com.baidu.bdtask.ctrl.model.TaskStatus
import com.baidu.bdtask.framework.ui.mvvm.data.ObservableData
import com.baidu.bdtask.model.info.TaskInfo

/**
 * Stand-in for the task SDK's buoy view model: the task's click progress as "done/target" text.
 * A task that is no longer registered has been finished and shows its full target.
 */
class TaskBuoyViewModel(private val taskInfo: TaskInfo) {
    val progressText = ObservableData("0/" + taskInfo.taskRule.repeat)

    fun onStatus(status: TaskStatus?) {
        val target = taskInfo.taskRule.repeat
        progressText.value = if (status == null) "$target/$target" else
            "${minOf(status.process.clickNumber, target)}/$target"
    }
}
