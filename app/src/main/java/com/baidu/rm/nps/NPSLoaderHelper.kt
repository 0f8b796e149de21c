/*
 * Drives the install of one NPS bundle per package name and reports progress, completion or
 * failure to StaticProgressProvider listeners. get() hands out one cached instance per name, so
 * all callers share its loading flag and progress value. load() starts an install only when none
 * is running for that instance. Install callbacks are posted to the main looper, where progress
 * and the flag change. Completion is not stored but read from the bundle status each time.
 */
package com.baidu.rm.nps

import android.os.Handler
import android.os.Looper
import com.baidu.nps.main.install.IInstallCallback
import com.baidu.nps.pm.manager.NPSPackageManager
import com.baidu.rm.progress.StaticProgressProvider

class NPSLoaderHelper private constructor(val packageName: String) : StaticProgressProvider() {
    companion object {
        @JvmStatic
        fun get(packageName: String): NPSLoaderHelper {
            return cache[packageName] ?: let {
                NPSLoaderHelper(packageName).also {
                    cache[packageName] = it
                }
            }
        }

        private val cache = hashMapOf<String, NPSLoaderHelper>()
    }

    private var isLoading = false

    /**
     * The initializer calls isCompleted(), which queries the package manager during construction,
     * so a bundle that is already installed starts at 1 and any other starts at 0.
     */
    private var progress = if (isCompleted) 1f else 0f

    private val handler = Handler(Looper.getMainLooper())

    fun load() {
        if (isLoading) {
            return
        }
        isLoading = true
        NPSPackageManager.getInstance().installBundle(packageName, object : IInstallCallback {
            override fun onResult(resultCode: Int, errorMessage: String?) {
                handler.post {
                    when (resultCode) {
                        // Result code 13 is reported as complete and every other code as failure.
                        // The flag is cleared only after notifying, so a later load() can retry.
                        13 -> notifyOnComplete()
                        else -> notifyOnFail()
                    }
                    isLoading = false
                }
            }

            override fun onProgress(process: Long, total: Long) {
                handler.post {
                    // Float division, for example 512 of 2048 gives 0.25. A total of 0 yields NaN
                    // or Infinity rather than an exception.
                    progress = (process * 1f) / total
                    notifyOnProgress(progress)
                }
            }

        })
    }

    fun getVersion(): Int {
        val info = NPSPackageManager.getInstance().getBundleInfo(packageName)
        return info.versionCode
    }

    fun isLoaded(): Boolean {
        val status = NPSPackageManager.getInstance().getBundleStatus(packageName)
        return status == 43
    }

    override fun getProgress(): Float {
        return progress
    }

    /**
     * Delegates to isLoaded(), so the answer follows the live bundle status rather than the last
     * callback.
     */
    override fun isCompleted(): Boolean {
        return isLoaded()
    }
}
