package com.baidu.bdtask

import com.baidu.bdtask.ctrl.model.TaskStatus
import com.baidu.bdtask.model.info.TaskInfo

/**
 * Stand-in for the task SDK's public task state: a copy of a registered task and its status.
 */
data class TaskState(val taskInfo: TaskInfo, val taskStatus: TaskStatus)
