/*
 * Sets up the plugin framework in every process, with extra steps in the main process only. There
 * it listens for plugin updates, which trigger a silent install. It also runs the preset install
 * on a background AsyncTask. That task feeds each initialized package to PluginLoaderHelper and
 * reports completion to PluginNetManager.
 */
package com.baidu.rm.aps

import android.content.Context
import android.os.AsyncTask
import android.preference.PreferenceManager
import android.util.Log
import com.baidu.rm.MEG
import com.baidu.searchbox.aps.base.PluginManager
import com.baidu.searchbox.aps.center.init.manager.PluginInitManager
import com.baidu.searchbox.aps.center.init.manager.PluginSilentInstallManager
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.searchbox.config.AppConfig

object APSProxy {
    const val TAG = "APS|APSProxy"
    internal val context: Context by lazy {
        AppRuntime.getAppContext()
    }

    /**
     * doInBackground calls installPreset off the main thread and returns no result.
     */
    internal class APSPresetInstall : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            installPreset()
            return null
        }

        private fun installPreset() {
            PluginLoaderHelper.initialize(context)
            // onInited adds each package to the buildin list. onFinish closes that list and then
            // marks the preset init as finished on PluginNetManager.
            PluginInitManager.getInstance(context).doInit(object : PluginInitManager.InitCallback {
                override fun onInited(packageName: String) {
                    log("PluginInitManager.onInited(%s)", packageName);
                    PluginLoaderHelper.getBuildin().add(packageName)
                }

                override fun onFinish() {
                    log("PluginInitManager.onFinish");
                    PluginLoaderHelper.getBuildin().finish();
                    PluginNetManager.getInstance(context).setPresetPluginInitFinish();
                }

            })
        }
    }

    fun initialize() {
        val processName = MEG.processName
        // Same main-process test as MEG: the process name must equal the package name.
        val isMainProcess = processName == context.packageName
        PluginManager.init(context, isMainProcess);
        PluginManager.setDebug(AppConfig.isDebug())
        if (AppConfig.isDebug() && isMainProcess) {
            // In debug builds the stored preset host version is reset to 0. commit writes
            // synchronously before initialization continues.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                "aps_preset_host_version", 0).commit()
        }

        if (isMainProcess) {
            PluginNetManager.getInstance(context).addUpdateListener(object : PluginNetManager.UpdateListener {
                override fun onUpdated() {
                    log("onUpdated")
                    PluginSilentInstallManager.getInstance(context).doSilentInstall()
                }

            })
            // The shared thread pool lets this task run alongside other AsyncTasks instead of
            // waiting in the serial queue.
            APSPresetInstall().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

    }

    internal fun log(format: String, vararg params: Any?) {
        // String.format throws if the format and the params do not match.
        var messageFormat: String = String.format(format, *params);
        Log.i(TAG, messageFormat);

    }
}
