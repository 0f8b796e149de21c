package com.baidu.bdtask.framework.service.env

import android.app.Activity
import android.content.Context

/**
 * Stand-in for the task SDK's host environment: the app context, the activity in front and the
 * app version ("" lets the SDK read the version name itself).
 */
interface EnvService {
    val appContext: Context
    val curActivity: Activity?
    val appVersion: String
}
