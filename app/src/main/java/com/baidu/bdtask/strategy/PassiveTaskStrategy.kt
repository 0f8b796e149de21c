/*
 * Handles state for passive tasks: when checkStatus rejects the status code, the code is logged
 * and then decides whether the task is unregistered or interrupted.
 */
package com.baidu.bdtask.strategy

import com.baidu.bdtask.BDPTask
import com.baidu.bdtask.ctrl.SubTaskState
import com.baidu.bdtask.framework.utils.DebugTrace

class PassiveTaskStrategy : TaskStrategy {

    override fun handleTaskState(taskState: SubTaskState) {
        val errorNo = taskState.taskStatus.curStatusCode
        if (!checkStatus(taskState.taskInfo, errorNo)) {
            DebugTrace.debug { "processException errorNo:${errorNo}" }
            // These codes only unregister the task; any other code interrupts it.
            when (errorNo) {
                103,
                11002,
                12002,
                13002,
                19004 -> {
                    BDPTask.unregisterTaskWithActionId(taskState.taskInfo.actionId)
                }
                else -> {
                    // The failing code goes along with the task info; a code of 304 never reaches
                    // this point because it passes checkStatus.
                    BDPTask.getInnerInstance().interruptPassiveTask(taskState.taskInfo, errorNo)
                }
            }
        }
    }
}
