package com.baidu.bdtask.ctrl.repo

import com.baidu.bdtask.model.response.TaskResponseData

/**
 * Stand-in for the task SDK's finish request callback: onParsed comes before onResponse.
 */
interface TaskRepoCallback {
    fun onError(errmsg: String, errcode: Int)

    fun onParsed(parser: TaskResponseParser)

    fun onResponse(data: TaskResponseData)
}
