/*
 * Action that carries an interrupt for one task, keyed by the task's singleKey, with a fixed
 * status of 50 and an error number.
 */
package com.baidu.bdtask.ctrl.actions.interrupt

import com.baidu.bdtask.ctrl.TaskAction
import com.baidu.bdtask.model.info.TaskInfo

class TaskInterruptAction private constructor(
        private val taskInfo: TaskInfo,
        singleKey: String = taskInfo.singleKey,
        private val status: Int = 50,
        val errorNo: Int = 0,
        statusCode: Int? = null,
        statusMsg: String? = null
) : TaskAction(singleKey, statusCode, statusMsg) {
    override fun getStatus(): Int = status
    override fun getActionName(): String = "TaskInterruptAction"

    companion object {

        /**
         * The constructor is private, so this is the only way to build the action. singleKey comes
         * from taskInfo, and statusCode and statusMsg start as null so that middleware can fill
         * them in.
         */
        fun create(taskInfo: TaskInfo, errCode: Int): TaskInterruptAction {
            return TaskInterruptAction(taskInfo, errorNo = errCode)
        }
    }
}
