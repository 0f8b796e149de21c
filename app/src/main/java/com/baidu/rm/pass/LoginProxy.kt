/*
 * Wraps the passport SDK's web, social, share and guest-normalization login flows, plus logout,
 * behind one object. Each successful login and each logout is reported through listenerNotifier.
 * Failures of web, social and share logins are ignored. The init block runs on first access, so
 * SDK setup comes before any SDK call made here. Share models are read either synchronously from
 * the manager's current list or asynchronously with a timeout, and the chosen model can be passed
 * to startShareLogin.
 */
package com.baidu.rm.pass

import android.app.Activity
import android.content.Context
import com.baidu.sapi2.PassportSDK
import com.baidu.sapi2.SapiAccount
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback
import com.baidu.sapi2.callback.ShareModelCallback
import com.baidu.sapi2.dto.NormalizeGuestAccountDTO
import com.baidu.sapi2.dto.WebLoginDTO
import com.baidu.sapi2.dto.WebSocialLoginDTO
import com.baidu.sapi2.result.NormalizeGuestAccountResult
import com.baidu.sapi2.share.ShareStorage.StorageModel
import com.baidu.sapi2.shell.listener.WebAuthListener
import com.baidu.sapi2.shell.result.WebAuthResult
import com.baidu.sapi2.utils.enums.SocialType

object LoginProxy {

    private const val SHARE_MODELS_TIMEOUT: Long = 3000

    val listenerNotifier: LoginStatusListenerNotifier

    /**
     * Object init runs once, on first use, so SapiProxy setup always happens before the SDK calls
     * below. The notifier created here is shared by every flow.
     */
    init {
        SapiProxy.ensureInitialized()
        listenerNotifier = LoginStatusListenerNotifier()
    }

    /**
     * Only a successful web login notifies listeners.
     */
    fun startDefaultLogin(context: Context) {
        val webLoginDTO = WebLoginDTO()
        PassportSDK.getInstance().startLogin(context, object : WebAuthListener() {
            override fun onSuccess(result: WebAuthResult?) {
                listenerNotifier.notifyLogin()
            }

            override fun onFailure(result: WebAuthResult?) {

            }
        }, webLoginDTO)
    }

    fun startWeixinLogin(context: Context) {
        loadThirdPartyLogin(context, SocialType.WEIXIN)
    }

    fun startQQLogin(context: Context) {
        loadThirdPartyLogin(context, SocialType.QQ_SSO)
    }

    fun startWeiboLogin(context: Context) {
        loadThirdPartyLogin(context, SocialType.SINA_WEIBO_SSO)
    }

    /**
     * Returns index 0 of the SDK's current v2 share-model list. For example, a two-model list
     * gives its first model. Returns null when the list is null or empty, or when reading it
     * throws.
     */
    val defaultShareModel: StorageModel?
        get() {
            return try {
                val accountManager = SapiAccountManager.getInstance()
                val v2ShareModelList = accountManager.v2ShareModelList
                // A null list counts as size 0, so the index access runs only on a non-empty list.
                if ((v2ShareModelList?.size ?: 0) > 0) {
                    return v2ShareModelList[0]
                }
                return null;
            } catch (exception: Exception) {
                null
            }
        }

    /**
     * Asynchronous form: the SDK gathers share models within SHARE_MODELS_TIMEOUT, then the
     * callback gets the first model, or null for a null or empty list.
     */
    fun getDefaultShareModel(callback: IShareModelCallback) {
        SapiAccountManager.getInstance().getShareModels(SHARE_MODELS_TIMEOUT,
            object : ShareModelCallback {
                override fun onReceiveShareModels(models: List<StorageModel>?) {
                    val storageModel = if ((models?.size ?: 0) > 0) {
                        models?.get(0)
                    } else {
                        null
                    }

                    callback.onDefaultShareModel(storageModel)
                }
            })
    }

    /**
     * Same lookup as the interface overload, taking a Kotlin lambda instead.
     */
    fun getDefaultShareModel(callback: (StorageModel?) -> Unit) {
        SapiAccountManager.getInstance().getShareModels(SHARE_MODELS_TIMEOUT,
            object : ShareModelCallback {
                override fun onReceiveShareModels(models: List<StorageModel>?) {
                    val storageModel = if ((models?.size ?: 0) > 0) {
                        models?.get(0)
                    } else {
                        null
                    }

                    callback(storageModel)
                }
            })
    }

    /**
     * Logs in with a model from the lookups above, and notifies listeners on success.
     */
    fun startShareLogin(activity: Activity, shareModel: StorageModel) {
        PassportSDK.getInstance().invokeV2ShareLogin(activity, object : WebAuthListener() {
            override fun onSuccess(result: WebAuthResult?) {
                listenerNotifier.notifyLogin()
            }

            override fun onFailure(result: WebAuthResult?) {

            }
        }, shareModel)
    }

    /**
     * Normalizes the current guest session, which is identified by its bduss from SapiProxy. On
     * success, listeners are notified before the caller. The result of either outcome is passed on
     * only when callback is non-null.
     */
    fun startNormalizeGuestAccount(context: Context, callback: NormalizeGuestAccountCallback?) {
        val normalizeGuestAccountDTO = NormalizeGuestAccountDTO()
        normalizeGuestAccountDTO.bduss = SapiProxy.getBduss()
        PassportSDK.getInstance().startNormalizeGuestAccount(context, object : NormalizeGuestAccountCallback {
            override fun onSuccess(normalizeGuestAccountResult: NormalizeGuestAccountResult?) {
                listenerNotifier.notifyLogin()

                if (callback != null) {
                    callback.onSuccess(normalizeGuestAccountResult)
                }
            }

            override fun onFailure(normalizeGuestAccountResult: NormalizeGuestAccountResult?) {
                if (callback != null) {
                    callback.onFailure(normalizeGuestAccountResult)
                }
            }
        }, normalizeGuestAccountDTO)
    }

    /**
     * Shared path for the three social logins: the DTO carries the provider type and context, and
     * only success reaches listeners.
     */
    private fun loadThirdPartyLogin(context: Context, socialType: SocialType) {
        val thirdPartyLoginDTO = WebSocialLoginDTO()
        thirdPartyLoginDTO.socialType = socialType
        thirdPartyLoginDTO.context = context

        PassportSDK.getInstance().loadThirdPartyLogin(object : WebAuthListener() {
            override fun onSuccess(result: WebAuthResult) {
                listenerNotifier.notifyLogin()
            }

            override fun beforeSuccess(session: SapiAccount) {

            }

            override fun onFailure(result: WebAuthResult) {

            }
        }, thirdPartyLoginDTO)
    }

    /**
     * Listeners are told after the SDK logout returns.
     */
    fun logout() {
        SapiAccountManager.getInstance().logout()
        listenerNotifier.notifyLogout()
    }

}
