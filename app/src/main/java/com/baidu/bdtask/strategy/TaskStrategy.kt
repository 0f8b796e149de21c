/*
 * Contract for reacting to a sub-task state, with a shared default status check that implementers
 * may override.
 */
package com.baidu.bdtask.strategy

import com.baidu.bdtask.ctrl.SubTaskState
import com.baidu.bdtask.model.info.TaskInfo

interface TaskStrategy {
    fun handleTaskState(taskState: SubTaskState)

    // Only status code 304 passes the check.
    fun checkStatus(taskInfo: TaskInfo, statusCode: Int): Boolean {
        return statusCode == 304
    }
}
