/*
 * Click action on the task with the given single key, always reporting status 8; duplicateId
 * defaults to empty, and the status code and message default to null.
 */
package com.baidu.bdtask.ctrl.actions.dotask.click

import com.baidu.bdtask.ctrl.TaskAction

class TaskExecClickAction(
        private val singleKey: String,
        val duplicateId:String = "",
        _statusCode:Int? = null, _statusMsg:String? = null):TaskAction(singleKey,_statusCode,_statusMsg) {

    override fun getSingleKey(): String = singleKey
    override fun getActionName(): String = "TaskExecClickAction"

    override fun getStatus():Int = 8
}
