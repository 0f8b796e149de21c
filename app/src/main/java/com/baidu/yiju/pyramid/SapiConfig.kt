/*
 * Builds the SAPI login configuration and limits guest login by a cold-start count.
 * getSapiConfiguration enables guest login while the stored count is below the stored limit, then
 * stores the count plus one. update applies a remote JSON switch and a new limit. Both the count
 * and the limit are read lazily, once per process.
 */
package com.baidu.yiju.pyramid

import android.content.Context

import com.baidu.hao123.framework.utils.PreferenceUtils
import com.baidu.rm.pass.ioc.ISapiConfig
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.SapiConfiguration
import com.baidu.sapi2.utils.enums.Domain
import com.baidu.sapi2.utils.enums.FastLoginFeature
import com.baidu.sapi2.utils.enums.LoginShareStrategy
import com.baidu.sapi2.utils.enums.Switch
import com.baidu.yiju.app.Application

import org.json.JSONObject

class SapiConfig : ISapiConfig {
    override fun getContext(): Context {
        return Application.get()
    }

    override fun getSapiConfiguration(): SapiConfiguration {
        val configuration: SapiConfiguration = SapiConfiguration.Builder(context.applicationContext)
            .setProductLineInfo(TPL, APPID, SIGNKEY)
            .fastLoginSupport(FastLoginFeature.TX_WEIXIN_SSO)
            .wxAppID("YOUR_WX_APP_ID")
            .qqAppID("YOUR_QQ_APP_ID")
            .setRuntimeEnvironment(Domain.DOMAIN_ONLINE)
            .initialShareStrategy(LoginShareStrategy.CHOICE)
            .showRegLink(true)
            .enableShare(true)
            .smsLoginConfig(
                SapiConfiguration.SmsLoginConfig(
                    Switch.OFF,
                    Switch.ON,
                    Switch.ON,
                    Switch.OFF,
                    Switch.OFF
                )
            )
            .skin("file:///android_asset/sapi_theme/style.css")
            .setDarkMode(false)
            .customActionBar(true)
            .debug(true)
            .setAgreeDangerousProtocol(true)
            .build()
        // Example: a stored count of 2 and a limit of 3 give 2 < 3, so guest login is on and 3 is
        // stored; the next process reads 3 and turns it off.
        configuration.supportGuestAccountLogin = isGuestAccountValid
        // startCount is cached, so repeated calls in one process store the same value instead of
        // counting up.
        PreferenceUtils.putInt(KEY_GUEST_START_COUNT, startCount + 1)
        return configuration
    }

    companion object {
        private const val KEY_GUEST_START_COUNT = "guest_start_count"
        private const val KEY_MAX_GUEST_LOGIN = "guest_max_login"
        private val startCount by lazy { PreferenceUtils.getInt(KEY_GUEST_START_COUNT, 0) }
        /**
         * Defaults to 3 when update has never stored a limit; because it is lazy, a limit stored
         * later in this process is not seen until the next process.
         */
        private val maxStartCount by lazy { PreferenceUtils.getInt(KEY_MAX_GUEST_LOGIN, 3) }
        const val TPL = "yiju"
        const val APPID = "YOUR_SAPI_APP_ID"
        const val SIGNKEY = "YOUR_SAPI_SIGN_KEY"

        @JvmStatic
        val isGuestAccountValid: Boolean
            get() = startCount < maxStartCount

        @JvmStatic
        fun update(config: String?) {
            if (config != null) {
                try {
                    val json = JSONObject(config)
                    var isGuestAccountValid = false
                    // A missing or non-positive switch disables guest login.
                    if (json.optInt("switch", 0) > 0) {
                        isGuestAccountValid = true
                    }
                    // The switch is applied first, so if cold_start_count_limit is missing, the
                    // exception skips only storing the limit.
                    SapiAccountManager.getInstance().sapiConfiguration?.supportGuestAccountLogin =
                        isGuestAccountValid
                    PreferenceUtils.putInt(KEY_MAX_GUEST_LOGIN, json.getInt("cold_start_count_limit"))
                } catch (e: Exception) {
                }
            }
        }
    }
}
