/*
 * Action that starts a visit task, carrying its single key, a sliceTime that defaults to 0, and an
 * optional status code and message handed to TaskAction; its action type is 8.
 */
package com.baidu.bdtask.ctrl.actions.dotask.visit

import com.baidu.bdtask.ctrl.TaskAction

/**
 * 启动访问任务
 */
class TaskExecVisitAction(
    val sliceTime: Long = 0,
    private val taskSingleKey: String,
    _statusCode: Int? = null,
    _statusMsg: String? = null
) : TaskAction(taskSingleKey, _statusCode, _statusMsg) {


    override fun getActionType(): Int = 8

    override fun getSingleKey(): String {
        return taskSingleKey
    }

    override fun getActionName(): String {
        return "TaskExecVisitAction"
    }
}
