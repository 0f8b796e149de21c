/*
 * Times one teen-mode play session: onCreate clears pending TeenagerNoticeHelper handler work and
 * stamps startTime, then gameEnd and onDestroy measure elapsed time from that stamp. onCreate must
 * run first, or startTime stays 0 and the elapsed time spans the whole epoch.
 */
package com.baidu.yiju.app.feature.teenager

import com.baidu.searchbox.common.runtime.AppRuntime

object TeenagerAdapter {

    private val context = AppRuntime.getAppContext()

    var startTime: Long = 0

    fun onCreate() {
        TeenagerNoticeHelper.getInstance().handler.removeCallbacksAndMessages(null)
        startTime = System.currentTimeMillis()
    }

    fun isTeenMode() = TeenagerModeManager.isTeenMode()

    fun gameEnd(): Boolean {
        if (TeenagerNoticeHelper.getInstance().showAddictedTeenagerDialog(context)) {
            return true
        }
        val currentPlayTime = System.currentTimeMillis() - startTime
        // The limit is a count of minutes from TeenagerModeConfig; for example, 40 gives 2,400,000
        // ms, compared against today's saved play time plus this session.
        if (TeenagerNoticeHelper.getInstance().todayPlayTime + currentPlayTime >= TeenagerModeConfig.getTime() * 60 * 1000) {
            TeenagerNoticeHelper.getInstance().showOverTimeTeenagerDialog(context)
            return true
        }
        return false
    }

    fun onDestroy() {
        TeenagerNoticeHelper.getInstance().saveTodayPlayTime(System.currentTimeMillis() - startTime)
        TeenagerNoticeHelper.getInstance().setAlarm(context)
    }
}
