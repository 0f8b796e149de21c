package com.baidu.bdtask.callbacks

import com.baidu.bdtask.ctrl.model.TaskStatus
import com.baidu.bdtask.model.info.TaskInfo

/**
 * Stand-in for the task SDK's task callback: told of each change of a registered task and of each
 * refused action (with its status code and message).
 */
interface TaskCallback {
    fun onChanged(taskInfo: TaskInfo, taskStatus: TaskStatus)

    fun onError(taskInfo: TaskInfo, errorCode: Int, errorMsg: String)
}
