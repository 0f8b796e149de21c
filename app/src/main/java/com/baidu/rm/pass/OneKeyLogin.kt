package com.baidu.rm.pass

import android.app.Activity
import com.baidu.android.common.security.MD5Util
import com.baidu.android.common.util.CommonParam
import com.baidu.sapi2.PassportSDK
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.callback.OneKeyLoginCallback
import com.baidu.sapi2.result.OneKeyLoginResult
import com.baidu.searchbox.common.runtime.AppRuntime

/**
 * One-key (operator) login through the pass SDK. isAvailable asks the SDK each time, so the
 * number it offers is always the current one.
 */
class OneKeyLogin private constructor() {

    fun isAvailable(callback: IOneKeyLogin.AvailableCallback) {
        SapiProxy.ensureInitialized()
        PassportSDK.getInstance().getOneKeyLoginIsAvailable(object : OneKeyLoginCallback {
            override fun onSuccess(result: OneKeyLoginResult) {
                callback.available(Available(result.encryptPhoneNum, result.operator))
            }

            override fun onFail(result: OneKeyLoginResult) {
                callback.unavailable()
            }

            override fun onGuideProcess(result: OneKeyLoginResult) {
                callback.unavailable()
            }
        })
    }

    private class Available(private val phoneNum: String, private val operator: String) : IOneKeyLogin {

        override fun getEncryptPhoneNum(): String = phoneNum

        override fun getOperator(): String = operator

        /**
         * The listeners hear of the login before the caller's callback runs, as for the other
         * logins of LoginProxy.
         */
        override fun start(activity: Activity, callback: IOneKeyLogin.LoginCallback) {
            val tpl = SapiAccountManager.getInstance().sapiConfiguration?.tpl.orEmpty()
            PassportSDK.getInstance().loadOneKeyLogin(activity, machiningSignWithCuid(tpl), object : OneKeyLoginCallback {
                override fun onSuccess(result: OneKeyLoginResult) {
                    LoginProxy.listenerNotifier.notifyLogin()
                    callback.onSuccess(this@Available)
                }

                override fun onFail(result: OneKeyLoginResult) {
                    callback.onFail(this@Available)
                }

                override fun onGuideProcess(result: OneKeyLoginResult) {
                    callback.onFail(this@Available)
                }
            })
        }
    }

    companion object {
        private val instance = OneKeyLogin()

        @JvmStatic
        fun getInstance(): OneKeyLogin = instance

        /**
         * Binds a one-key login sign to this device: the MD5 of the sign followed by the CUID.
         */
        @JvmStatic
        fun machiningSignWithCuid(sign: String): String {
            val cuid = CommonParam.getCUID(AppRuntime.getAppContext()).orEmpty()
            return MD5Util.toMd5((sign + cuid).toByteArray(), false)
        }
    }
}
