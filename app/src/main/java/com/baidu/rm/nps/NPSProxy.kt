/*
 * Initializes the NPS manager with debug off on the calling thread. Then, on
 * ThreadManager.executor, it fetches bundle info and downloads all bundles, in that order.
 */
package com.baidu.rm.nps

import com.baidu.nps.main.manager.Configurations
import com.baidu.nps.main.manager.NPSManager
import com.baidu.nps.pm.manager.NPSPackageManager
import com.baidu.searchbox.common.runtime.AppRuntime

object NPSProxy {
    fun initialize() {
        NPSManager.getInstance().init(AppRuntime.getAppContext(), Configurations.Builder()
            .debug(false)
            .build())

        ThreadManager.executor.execute {
            NPSPackageManager.getInstance().fetchBundleInfo()
            NPSPackageManager.getInstance().downloadAllBundles() }
    }
}
