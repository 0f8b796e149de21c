/*
 * Unregister action keyed by the TaskInfo's singleKey unless another key is passed. It always
 * reports status 4 and carries an optional status code and message for later middleware.
 */
package com.baidu.bdtask.ctrl.actions.unregister

import com.baidu.bdtask.ctrl.TaskAction
import com.baidu.bdtask.model.info.TaskInfo

/**
 * 删除当前任务
 */
class TaskUnRegisterAction(private val taskInfo: TaskInfo,
                           private val singleKey:String = taskInfo.singleKey,
                           _statusCode:Int? = null,
                           _statusMsg:String? = null):TaskAction(singleKey,_statusCode,_statusMsg) {

    override fun getStatus():Int = 4

    override fun getActionName(): String = "TaskUnRegisterAction"

    override fun getSingleKey(): String = singleKey

}
