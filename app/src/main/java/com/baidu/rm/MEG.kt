/*
 * Works out the current process name and starts app-wide services. The name comes from the
 * platform on API 28+, then from the running-process list, then from /proc. initialize uses it to
 * send a cloud-control request only in the main process. It also starts the logger and the
 * connection listeners on background threads.
 */
package com.baidu.rm

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.baidu.common.config.AppIdentityManager
import com.baidu.rm.performance.Performance
import com.baidu.searchbox.cloudcontrol.CloudControlManager
import com.baidu.searchbox.cloudcontrolblcp.CloudControlBlCPManager
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.searchbox.retrieve.connect.FetchConnManager
import com.baidu.yalog.LoggerManager
import java.io.File

@SuppressLint("StaticFieldLeak")
object MEG {

    /**
     * Fetched from AppRuntime on first access, so AppRuntime must already hold the app context.
     */
    internal val context: Context by lazy {
        AppRuntime.getAppContext()
    }

    @JvmStatic
    @get:SuppressLint("PrivateApi")
    val processName: String
        get() {
            if (Build.VERSION.SDK_INT >= 28) {
                return Application.getProcessName()
            }
            val currentPid = Process.myPid()
            // The returned list may be null or may lack this pid, and the code falls through to
            // /proc in both cases.
            val am: ActivityManager? = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            am?.runningAppProcesses?.let {
                if (it.isNotEmpty()) {
                    it.forEach { runningAppProcess ->
                        if (runningAppProcess.pid == currentPid) {
                            return runningAppProcess.processName
                        }
                    }
                }
            }

            // Fall back to the process command line
            var cmdName: String = ""
            try {
                // cmdline separates its arguments with NUL, so the text before the first NUL is
                // the process name. Any read failure leaves the result as an empty string.
                cmdName = File("/proc/$currentPid/cmdline").readText().substringBefore('\u0000').trim()
            } catch (e: Exception) {
            }

            return cmdName

        }

    private val handler: Handler = Handler(Looper.getMainLooper())

    fun initialize(appName: String) {
        AppIdentityManager.getInstance().setAppName(appName)
        Performance.initialize()

        // Only the process whose name equals the package name counts as the main process. Only
        // that process posts the cloud-control request, 3000 ms later on the main looper.
        if (MEG.processName == MEG.context.packageName) {
            handler.postDelayed({ CloudControlManager.getInstance().requestCloudControl("0") }, 3000L)
        }
        initYalog()
        registerConnectStateListener()
    }


    /**
     * Gets the default logger on a new thread, not on the caller's thread.
     */
    private fun initYalog() {
        Thread(Runnable {
            LoggerManager.getDefaultLogger()
        }).start()
    }

    /**
     * Registers the connection listener and then initializes FetchConnManager, in that order, on
     * one new thread.
     */
    private fun registerConnectStateListener() {
        Thread {
            CloudControlBlCPManager.getInstance().registerConnectStateListener(context)
            FetchConnManager.getInstance().init()
        }.start()
    }

}
