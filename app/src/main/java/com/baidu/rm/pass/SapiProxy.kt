/*
 * Sets up the account SDK once and reads session fields and login state from it. Each getter calls
 * ensureInitialized first, so callers need no setup order.
 */
package com.baidu.rm.pass

import com.baidu.rm.pass.ioc.ISapiConfig
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.callback.GlobalCallback
import java.util.concurrent.atomic.AtomicBoolean

object SapiProxy {

    @Synchronized
    fun ensureInitialized() {
        // The lock lets one call do the setup at a time, and every call after a completed setup returns at once.
        if (isInitialized.get()) {
            return
        }

        val sapiConfig: ISapiConfig = SapiConfig.getSapiConfig()
        // The global callback lets the SDK ask for a re-init later with the same configuration.
        // Login status changes are ignored.
        SapiAccountManager.setGlobalCallback(object : GlobalCallback() {
            override fun onNeedInitPassSdk() {
                SapiAccountManager.getInstance().init(sapiConfig.getSapiConfiguration())
            }

            override fun onLoginStatusChange() {

            }
        })

        SapiAccountManager.getInstance().init(sapiConfig.getSapiConfiguration())
        // The flag is set only after init returns, so a throwing init leaves it false and the next
        // call tries again.
        isInitialized.set(true)
    }

    fun getUid(): String? {
        ensureInitialized()

        return SapiAccountManager.getInstance().getSession("uid")
    }

    fun getBduss(): String? {
        ensureInitialized()

        return SapiAccountManager.getInstance().getSession("bduss")
    }

    fun getDisplayName(): String? {
        ensureInitialized()

        return SapiAccountManager.getInstance().getSession("displayname")
    }

    fun isLogin(): Boolean {
        ensureInitialized()

        return SapiAccountManager.getInstance().isLogin
    }

    private val isInitialized = AtomicBoolean(false)

}
