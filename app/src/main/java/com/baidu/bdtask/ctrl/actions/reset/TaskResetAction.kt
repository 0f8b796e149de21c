/*
 * Reset action keyed by the TaskInfo's singleKey unless another key is passed. Its status defaults
 * to 8, can be set only through the constructor, and carries an optional status code and message.
 */
package com.baidu.bdtask.ctrl.actions.reset

import com.baidu.bdtask.ctrl.TaskAction
import com.baidu.bdtask.model.info.TaskInfo

/**
 * tasks[singleKey] 重置当前的任务
 */
class TaskResetAction(private val taskInfo: TaskInfo, private val singleKey:String = taskInfo.singleKey,
                      private var status: Int = 8, _statusCode:Int? = null, _statusMsg:String? = null):
    TaskAction(singleKey, _statusCode,_statusMsg) {
    override fun getStatus():Int = status
    override fun getSingleKey(): String = singleKey

    override fun getActionName(): String = "TaskResetAction"
}
