package com.baidu.yiju.app.task

import com.baidu.rm.MEG
import com.baidu.rm.aps.APSProxy
import com.baidu.rm.nps.NPSProxy
import com.baidu.yiju.app.Application
import com.baidu.yiju.app.feature.push.PushConfig
import com.baidu.yiju.app.fresco.FrescoInit
import com.baidu.yiju.app.receiver.AppBroadcastReceiver
import com.baidu.yiju.app.task.item.CCTask
import com.baidu.yiju.app.task.item.ClipboardCommandTask
import com.baidu.yiju.app.task.item.CyberPlayerTask
import com.baidu.yiju.app.task.item.InitPassTask
import com.baidu.yiju.im.IMSDKStateMachine
import com.baidu.yiju.soloader.SoLoaderManager
import com.facebook.drawee.backends.pipeline.Fresco
import common.network.NetworkInitializer

/**
 * The start's tasks in the order they run: the network first (everything after it may call the
 * server), the IM state machine before the login (it hears the login notices), then the rest.
 */
class TaskPool {

    val tasks: List<LaunchTask> = listOf(
        task("network") { NetworkInitializer.init(Application.get()) },
        task("fresco") {
            // Fresco is set up once per process.
            if (!Fresco.hasBeenInitialized()) {
                FrescoInit.getInstance().initialize()
            }
        },
        task("MEG") { MEG.initialize(APP_NAME) },
        task("IMSDKStateMachine", MAIN) {
            // its thread starts once per process
            if (!sImStarted) {
                sImStarted = true
                IMSDKStateMachine.initialize()
            }
        },
        task("APS") { APSProxy.initialize() },
        task("NPS") { NPSProxy.initialize() },
        task("broadcast", MAIN) { AppBroadcastReceiver.getInstance().initFilter() },
        task("push", MAIN) {
            PushConfig.getInstance().initFromApplication(Application.get())
            PushConfig.getInstance().init(Application.get(), PushConfig.TRIGGER_TIME_OPEN_APP)
        },
        task("soloader") {
            // Only when the app carries a manifest of downloadable libraries.
            if (Application.get().assets.list("")?.contains(RES_MANIFEST) == true) {
                SoLoaderManager.init(Application.get())
            }
        },
        CCTask(),
        ClipboardCommandTask(),
        CyberPlayerTask(),
        InitPassTask()
    )

    private fun task(name: String, process: Int = LaunchTask.PROCESS_ALL, run: () -> Unit): LaunchTask {
        return object : LaunchTask() {
            override val name: String = name
            override val process: Int = process
            override fun execute() = run()
        }
    }

    companion object {
        private const val MAIN = 1
        private const val APP_NAME = "yiju"
        private const val RES_MANIFEST = "res-manifest.json"
        private var sImStarted = false
    }
}
