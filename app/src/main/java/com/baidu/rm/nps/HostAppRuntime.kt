/*
 * Gives the NPS host interface the Application object returned by AppRuntime.
 */
package com.baidu.rm.nps

import android.app.Application
import com.baidu.nps.interfa.IHostAppRuntime
import com.baidu.searchbox.common.runtime.AppRuntime

class HostAppRuntime : IHostAppRuntime {
    override fun getApplication(): Application {
        return AppRuntime.getApplication()
    }

}
