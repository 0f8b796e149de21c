/*
 * Launch task that installs the player core with the app context and the deviceCuid value. It does
 * this only when the core isn't already loaded, so repeat runs do nothing.
 */
package com.baidu.yiju.app.task.item

import com.baidu.cyberplayer.sdk.CyberPlayerManager
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.app.task.LaunchTask

import common.network.HttpCommonParams

class CyberPlayerTask : LaunchTask() {
    override val name: String
        get() = "CyberPlayer"

    override fun execute() {
        // 初始化百度播放器
        if (!CyberPlayerManager.isCoreLoaded()) {
            CyberPlayerManager.install(AppRuntime.getAppContext(), HttpCommonParams.deviceCuid(), null)
        }
    }
}
