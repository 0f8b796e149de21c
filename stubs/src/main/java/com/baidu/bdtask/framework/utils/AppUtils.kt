package com.baidu.bdtask.framework.utils

import com.baidu.bdtask.framework.service.ServiceLocator

/**
 * Stand-in for the task SDK's app helpers: the host app's version name.
 */
object AppUtils {
    fun getVersionName(): String {
        return try {
            val context = ServiceLocator.DELEGATE.envService.appContext
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
