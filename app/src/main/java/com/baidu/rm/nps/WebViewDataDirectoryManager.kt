/*
 * On Android P and later, gives WebView in each secondary process its own data directory by adding
 * the process name as a suffix. The main process keeps the default directory.
 */
package com.baidu.rm.nps

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.baidu.nps.interfa.IWebViewDataDirectoryManager
import com.baidu.searchbox.common.runtime.AppRuntime

class WebViewDataDirectoryManager : IWebViewDataDirectoryManager {

    override fun setDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = Application.getProcessName()
            val appContext: Context = AppRuntime.getAppContext()
            // The process name matches the package name only in the main process.
            if (appContext.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

}
