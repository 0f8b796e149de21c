/*
 * Handles state for initiative tasks: a status code that fails checkStatus unregisters the task by
 * its action id.
 */
package com.baidu.bdtask.strategy

import com.baidu.bdtask.BDPTask
import com.baidu.bdtask.ctrl.SubTaskState

class InitiativeTaskStrategy : TaskStrategy {

    override fun handleTaskState(taskState: SubTaskState) {
        if (!checkStatus(taskState.taskInfo, taskState.taskStatus.curStatusCode)) {
            BDPTask.unregisterTaskWithActionId(taskState.taskInfo.actionId)
        }
    }
}
