/*
 * Sends a one-time activation event and a one-time login activation event under UBC id 1716, each
 * guarded by its own boolean in Session.sp. activate() waits for privacy confirmation on first
 * entry, and ActivationLoginListener routes login callbacks into loginActivation(). Both paths end
 * in sendActivation, which waits for Helios to answer an OID request before it builds and encrypts
 * the payload.
 */
package com.baidu.yiju.log

import android.content.Context
import android.os.Bundle
import android.util.Base64
import com.baidu.helios.HeliosManager
import com.baidu.helios.OnGetIdResultCallback
import com.baidu.minivideo.privacy.PrivacyManager
import com.baidu.rm.pass.ioc.ILoginStatusListener
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.utils.UBCEncryptor
import common.network.HttpCommonParams
import common.utils.CommonPreferenceUtils
import org.json.JSONObject

object ActivationLogger : Logger() {
    private const val ID = "1716"
    private const val KEY_SENT = "activation_sent"
    private const val KEY_LOGIN_SENT = "login_activation_sent"
    private val sp = Session.sp
    private val context: Context = AppRuntime.getAppContext()

    class ActivationLoginListener : ILoginStatusListener {
        override fun onLogin() {
            loginActivation()
        }

        override fun onLogout() {}
    }

    fun activate() {
        if (sp.getBoolean(KEY_SENT, false)) {
            return
        }
        // The flag is committed before sending, so later calls return early even if this send
        // never completes.
        CommonPreferenceUtils.commitEditor(sp.edit().putBoolean(KEY_SENT, true))

        if (PrivacyManager.isFirstEnterApp) {
            PrivacyManager.afterPrivacyConfirmed(Runnable { sendActivation(false) }, true)
        } else {
            sendActivation(false)
        }
    }

    fun loginActivation() {
        if (sp.getBoolean(KEY_LOGIN_SENT, false)) {
            return
        }
        CommonPreferenceUtils.commitEditor(sp.edit().putBoolean(KEY_LOGIN_SENT, true))
        sendActivation(true)
    }

    private fun sendActivation(login: Boolean) {
        val heliosManager = HeliosManager.getInstance(context)
        // Success and error both send, so the event goes out whether or not an OID was obtained;
        // the oaid field reads lastCachedOid rather than the callback's id.
        heliosManager.requestOid(object : OnGetIdResultCallback<String> {
            override fun onResult(id: String?, extras: Bundle?) {
                realSend()
            }

            override fun onError(errorCode: Int, throwable: Throwable?, extras: Bundle?) {
                realSend()
            }

            fun realSend() {
                UBCObject().apply {
                    put("type", if (login) "login_active" else "active")
                    val packageManager = context.packageManager
                    val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                    // Each time is a millisecond value written as decimal text and then as Base64
                    // without line breaks; for example, 1000 becomes "MTAwMA==".
                    put("fit", String(Base64.encode(packageInfo.firstInstallTime.toString().toByteArray(), Base64.NO_WRAP)))
                    put("lut", String(Base64.encode(packageInfo.lastUpdateTime.toString().toByteArray(), Base64.NO_WRAP)))
                    val uss = JSONObject().apply {
                        put("channel", HttpCommonParams.getTnConfig(context))
                        put("imei", HttpCommonParams.imei(context))
                        put("oaid", HeliosManager.getInstance(context).lastCachedOid)
                    }
                    // Channel, IMEI and OAID travel only inside the mixed RSA/AES ciphertext,
                    // which is stored together with its encrypted AES key.
                    UBCEncryptor.encryptByRSAAndAESMixed(uss.toString()).run {
                        put("aes_key", encryptedAESKeys)
                        put("uss", encryptedInput)
                    }
                    // Drops sid from this event's ext before it is sent.
                    ext.remove("sid")
                }.let { ubc.onEvent(ID, it) }
            }
        })
    }
}
