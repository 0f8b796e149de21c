/*
 * Picks the initiative or passive task strategy by the task's flags, testing initiative first, so
 * one router can stand in for both. A task with neither flag fails checkStatus and is left
 * unhandled.
 */
package com.baidu.bdtask.strategy

import com.baidu.bdtask.ctrl.SubTaskState
import com.baidu.bdtask.model.info.TaskInfo

class TaskStrategyRouter private constructor() : TaskStrategy {
    private val initiativeStrategy = InitiativeTaskStrategy()
    private val passiveStrategy = PassiveTaskStrategy()

    /**
     * Both delegates keep the interface default, so this returns true only for 304 on a flagged
     * task.
     */
    override fun checkStatus(taskInfo: TaskInfo, statusCode: Int): Boolean {
        return when {
            taskInfo.isInitiActiveTask -> initiativeStrategy.checkStatus(taskInfo, statusCode)
            taskInfo.isPassiveTask -> passiveStrategy.checkStatus(taskInfo, statusCode)
            else -> false
        }
    }

    override fun handleTaskState(taskState: SubTaskState) {
        when {
            taskState.taskInfo.isInitiActiveTask -> initiativeStrategy.handleTaskState(taskState)
            taskState.taskInfo.isPassiveTask -> passiveStrategy.handleTaskState(taskState)
        }
    }

    companion object {
        fun create(): TaskStrategyRouter = TaskStrategyRouter()
    }
}
