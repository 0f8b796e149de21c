package com.baidu.rm.pass

import com.baidu.rm.pass.ioc.ISapiConfig
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.callback.GlobalCallback
import java.util.concurrent.atomic.AtomicBoolean

object SapiProxy {

    fun ensureInitialized() {
        // getAndSet lets exactly one call do the setup, and every later call returns at once.
        if (isInitialized.getAndSet(true)) {
            return
        }

        val sapiConfig: ISapiConfig = SapiConfig.getSapiConfig()
        SapiAccountManager.setGlobalCallback(object : GlobalCallback() {
            // The SDK can ask for initialization again, and it gets the same configuration each
            // time.
            override fun onNeedInitPassSdk() {
                SapiAccountManager.getInstance().init(sapiConfig.getSapiConfiguration())
            }

            override fun onLoginStatusChange() {

            }
        })

        SapiAccountManager.getInstance().init(sapiConfig.getSapiConfiguration())
    }

    fun getUid(): String? {
        // Each accessor initializes first, so these work even before LoginProxy is touched.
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
