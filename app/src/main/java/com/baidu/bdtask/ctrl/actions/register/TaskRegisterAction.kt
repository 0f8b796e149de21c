/*
 * Action that asks for a task to be registered, carrying the task info, an optional callback and
 * an optional interceptor.
 */
package com.baidu.bdtask.ctrl.actions.register

import com.baidu.bdtask.callbacks.TaskCallback
import com.baidu.bdtask.ctrl.TaskAction
import com.baidu.bdtask.ctrl.interceptor.BaseTaskInterceptor
import com.baidu.bdtask.model.info.TaskInfo

/**
 * 任务注册Action
 * @taskInfo 注册任务
 * @callback 任务注册时回调
 * @interceptor 任务对应的拦截处理器
 */
class TaskRegisterAction(
        val taskInfo: TaskInfo,
        val callback: TaskCallback?,
        val interceptor: BaseTaskInterceptor?,
        singleKey: String = taskInfo.singleKey,
        statusCode: Int? = null,
        statusMsg: String? = null
) : TaskAction(singleKey, statusCode, statusMsg) {
    /**
     * The fixed status 2 marks registration, unlike the 50 used by interrupt actions. The
     * singleKey defaults to the task's own key.
     */
    override fun getStatus(): Int = 2
    override fun getActionName(): String = "TaskRegisterAction"
}
