package com.baidu.bdtask.ctrl.repo

import com.baidu.bdtask.model.info.TaskInfo
import com.baidu.bdtask.model.response.TaskProcessData
import com.baidu.bdtask.model.response.TaskResponseData

/**
 * Stand-in for the task SDK's finish request to the task server, which cannot be had: the answer
 * is made here from the task itself. The finished task is done, and the answer carries the
 * response UI and the next task that the task declares.
 */
class TaskRepo {
    fun request(taskInfo: TaskInfo, callback: TaskRepoCallback) {
        val declared = taskInfo.response
        val data = TaskResponseData(declared.uiType, declared.ui, TaskProcessData(true), declared.nextActive)
        callback.onParsed(TaskResponseParser(true, data))
        callback.onResponse(data)
    }
}
