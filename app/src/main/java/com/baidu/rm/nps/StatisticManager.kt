/*
 * All six IStatisticManager methods have empty bodies, so the exception reports, download, invoke
 * and install results, timed results and periods passed in are discarded without any side effect
 * or return value.
 */
package com.baidu.rm.nps

import com.baidu.nps.interfa.IStatisticManager

class StatisticManager : IStatisticManager {
    override fun recordException(type: Int, packageName: String?, message: String?) {
    }

    override fun recordDownloadResult(type: Int, packageName: String?, code: Int, message: String?) {
    }

    override fun recordInvokeResult(type: Int, packageName: String?, code: Int, message: String?) {
    }

    override fun recordInstallResult(type: Int, packageName: String?, code: Int, message: String?) {
    }

    override fun recordResult(time: Long, code: Int, packageName: String?) {
    }

    override fun recordPeriod(start: Long, end: Long) {
    }
}
