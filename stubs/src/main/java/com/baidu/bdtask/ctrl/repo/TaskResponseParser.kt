package com.baidu.bdtask.ctrl.repo

import com.baidu.bdtask.model.response.TaskResponseData

/**
 * Stand-in for the task SDK's parsed finish answer.
 */
class TaskResponseParser(val isSuccess: Boolean, val data: TaskResponseData?)
