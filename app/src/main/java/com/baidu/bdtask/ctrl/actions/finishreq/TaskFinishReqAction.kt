/*
 * Action that asks for a completed task to be submitted; the finish middleware fills responseData
 * with the server reply and replaceTaskInfo with a follow-up task, or sets an error status
 * instead.
 */
package com.baidu.bdtask.ctrl.actions.finishreq

import com.baidu.bdtask.ctrl.TaskAction
import com.baidu.bdtask.model.info.TaskInfo
import com.baidu.bdtask.model.response.TaskResponseData

/**
 * 任务完成提交action
 */
class TaskFinishReqAction(
    private val taskSingleKey: String,
    var responseData: TaskResponseData? = null,
    var replaceTaskInfo: TaskInfo? = null,
    _statusCode: Int? = null,
    _statusMsg: String? = null
) : TaskAction(taskSingleKey, _statusCode, _statusMsg) {


    override fun getSingleKey(): String {
        return taskSingleKey
    }

    override fun getActionType(): Int = 22

    override fun getActionName(): String {
        return "TaskFinishReqAction"
    }
}
