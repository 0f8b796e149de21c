package com.baidu.bdtask.framework.service.router

/**
 * Stand-in for the task SDK's host scheme router: the SDK hands it a url it does not open itself,
 * with the reason code (4: the app is older than the task's version limit).
 */
interface SchemeService {
    fun onIntercept(url: String, code: Int)
}
