/*
 * Picks and wires one of three login layouts: share login from a saved account model, carrier
 * one-key login, or the plain phone and WeChat buttons. initialize starts an asynchronous chain in
 * which the share-model lookup runs first. The one-key availability check runs only if that lookup
 * yields no model, and the normal buttons are wired and shown only if one-key is also unavailable.
 * Each show method hides the loading view and swaps which entry views are visible. Every login
 * click passes through isDisagree, which reads the hasAgreed flag that the agreement checkbox
 * toggles.
 */
package com.baidu.yiju.app.login

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.pass.IOneKeyLogin
import com.baidu.rm.pass.LoginProxy
import com.baidu.rm.pass.OneKeyLogin
import com.baidu.yiju.R
import com.baidu.yiju.log.LoginLogger
import com.baidu.yiju.utils.CommonUtil
import common.network.HttpCommonParams

/**
 * Each IView is one element of the login screen. onOneKeyLoginSuccess runs after a successful
 * one-key login, and that is the only outcome here that does not hide the loading view itself.
 */
class LoginPresenter(
    private val activity: Activity,
    private val loading: IView,
    private val share: IView, private val sharePhone: IView, private val shareAvatar: IView, private val shareName: IView, private val shareDesc: IView,
    private val oneKeyDesc: IView, private val oneKey: IView, private val oneKeyOther: IView, private val oneKeyPhoneNum: IView,
    private val phone: IView, private val weixin: IView, private val checkbox: IView,
    private val iconWeixin: IView, private val iconPhone: IView, private val iconBaidu: IView, private val iconQQ: IView,
    private val onOneKeyLoginSuccess: () -> Unit
) {

    /**
     * Starts false, so every login entry is blocked until the checkbox is tapped once, except on
     * Xiaodu devices, where isDisagree ignores the flag.
     */
    private var hasAgreed = false

    fun initialize() {
        iconQQ.setVisibility(View.GONE)
        // Hiding the checkbox on Xiaodu devices matches isDisagree skipping the agreement check
        // there, so users are not asked for an agreement they cannot give.
        checkbox.setVisibility(if (CommonUtil.sIsXiaoduDevice) View.GONE else View.VISIBLE)
        checkbox.setOnClickListener { doClickCheckbox() }

        LoginLogger.sendRequest()

        // Prefer share login, then one-key login, then the normal login buttons
        hasShareLogin { has ->
            if (has) {
                LoginLogger.sendBack("interflow")
                LoginLogger.sendPhoneDisplay()
            }
            else {
                hasOneKeyLogin { has ->
                    if (has) {
                        LoginLogger.sendBack("phone_dir")
                    }
                    else {
                        // These listeners are attached only in this fallback branch; in the share
                        // and one-key layouts, phone and weixin are hidden and get no handlers
                        // from this class.
                        weixin.setOnClickListener {
                            // As in every entry below, the click is logged before the agreement
                            // gate, so blocked taps are still counted.
                            LoginLogger.sendLoginClick("wechat")
                            if (isDisagree()) {
                                return@setOnClickListener
                            }
                            LoginProxy.startWeixinLogin(activity)
                        }
                        phone.setOnClickListener {
                            LoginLogger.sendLoginClick("phone")
                            if (isDisagree()) {
                                return@setOnClickListener
                            }
                            LoginProxy.startDefaultLogin(activity)
                        }
                        LoginLogger.sendBack("recent")
                        LoginLogger.sendPhoneDisplay()
                        LoginLogger.sendWXDisplay("text")
                        showNormalLogin()
                    }
                }
            }
        }

    }

    private fun hasShareLogin(has: (Boolean) -> Unit) {
        // Views are filled and listeners set before has is called, so the caller's logging runs
        // against a layout that is already shown.
        LoginProxy.getDefaultShareModel { model ->
            if (model != null) {
                val avatarUrl = model.url
                shareAvatar.setAvatar(avatarUrl)
                shareName.setText(model.displayname)
                shareDesc.setText(activity.getString(R.string.login_share_desc, model.app))
                share.setOnClickListener {
                    LoginLogger.sendLoginClick("interflow")
                    if (isDisagree()) {
                        return@setOnClickListener
                    }
                    LoginProxy.startShareLogin(activity, model)
                }
                sharePhone.setOnClickListener {
                    LoginLogger.sendLoginClick("phone")
                    if (isDisagree()) {
                        return@setOnClickListener
                    }
                    LoginProxy.startDefaultLogin(activity)
                }
                showShareLogin()
            }
            // Called for both outcomes so initialize always moves on; false hands control to the
            // one-key check.
            has(model != null)
        }
    }

    private fun hasOneKeyLogin(has: (Boolean) -> Unit) {
        OneKeyLogin.getInstance().isAvailable(object : IOneKeyLogin.AvailableCallback {
            override fun available(oneKeyLogin: IOneKeyLogin) {
                // Switches the layout before filling the texts; the phone number shown is whatever
                // masked form getEncryptPhoneNum returns.
                showOneKeyLogin()
                oneKeyPhoneNum.setText(oneKeyLogin.getEncryptPhoneNum())
                // Maps the operator code to a label; for example "CT" gives login_operator_ct, and
                // any other code falls back to login_operator_unknown.
                val name = when (oneKeyLogin.getOperator()) {
                    "CM" -> activity.getString(R.string.login_operator_cm)
                    "CT" -> activity.getString(R.string.login_operator_ct)
                    "CU" -> activity.getString(R.string.login_operator_cu)
                    else -> activity.getString(R.string.login_operator_unknown)
                }
                oneKeyDesc.setText(activity.getString(R.string.login_one_key_desc, name))
                // Like the other entries, this click goes through isDisagree before starting
                // login.
                oneKey.setOnClickListener {
                    LoginLogger.sendLoginClick("phone_dir")
                    if (isDisagree()) {
                        return@setOnClickListener
                    }
                    // The loading view covers the login attempt; onFail hides it again and shows a
                    // toast, while onSuccess leaves it to onOneKeyLoginSuccess.
                    loading.setVisibility(View.VISIBLE)
                    oneKeyLogin.start(activity, object : IOneKeyLogin.LoginCallback {
                        override fun onSuccess(oneKeyLogin: IOneKeyLogin?) {
                            onOneKeyLoginSuccess()
                        }

                        override fun onFail(oneKeyLogin: IOneKeyLogin?) {
                            loading.setVisibility(View.GONE)
                            MToast.showToastMessage("登录失败")
                        }
                    })
                }
                oneKeyOther.setOnClickListener {
                    LoginLogger.sendLoginClick("phone")
                    if (isDisagree()) {
                        return@setOnClickListener
                    }
                    LoginProxy.startDefaultLogin(activity)
                }
                // Reports success only after every one-key view and listener is set up.
                has(true)
            }

            override fun unavailable() {
                // false makes initialize fall through to the normal phone and WeChat layout.
                has(false)
            }
        })

    }

    /**
     * Shows the share entries and hides the one-key and normal entries along with iconBaidu;
     * iconPhone is left untouched here.
     */
    private fun showShareLogin() {
        loading.setVisibility(View.GONE)
        share.setVisibility(View.VISIBLE)
        sharePhone.setVisibility(View.VISIBLE)

        oneKeyDesc.setVisibility(View.GONE)
        oneKey.setVisibility(View.GONE)
        oneKeyOther.setVisibility(View.GONE)
        oneKeyPhoneNum.setVisibility(View.GONE)
        phone.setVisibility(View.GONE)
        weixin.setVisibility(View.GONE)
        iconBaidu.setVisibility(View.GONE)
    }

    /**
     * Unlike the share layout, this hides iconPhone and leaves iconBaidu visible.
     */
    private fun showOneKeyLogin() {
        loading.setVisibility(View.GONE)
        oneKeyDesc.setVisibility(View.VISIBLE)
        oneKey.setVisibility(View.VISIBLE)
        oneKeyOther.setVisibility(View.VISIBLE)
        oneKeyPhoneNum.setVisibility(View.VISIBLE)
        share.setVisibility(View.GONE)
        sharePhone.setVisibility(View.GONE)
        phone.setVisibility(View.GONE)
        weixin.setVisibility(View.GONE)
        iconPhone.setVisibility(View.GONE)
    }

    /**
     * Hides the same icon as the one-key layout but shows phone and weixin in place of the one-key
     * entries.
     */
    private fun showNormalLogin() {
        loading.setVisibility(View.GONE)
        phone.setVisibility(View.VISIBLE)
        weixin.setVisibility(View.VISIBLE)
        oneKeyDesc.setVisibility(View.GONE)
        oneKey.setVisibility(View.GONE)
        oneKeyOther.setVisibility(View.GONE)
        oneKeyPhoneNum.setVisibility(View.GONE)
        share.setVisibility(View.GONE)
        sharePhone.setVisibility(View.GONE)
        iconPhone.setVisibility(View.GONE)
    }

    private fun isHuaWeiChannel(): Boolean {
        return !TextUtils.isEmpty(HttpCommonParams.gerCurrentTnConfig(activity)) && HttpCommonParams.gerCurrentTnConfig(activity).equals("1024324q", ignoreCase = true)
    }

    private fun doClickCheckbox() {
        // Each tap flips the flag, so a second tap withdraws agreement; the checkbox image follows
        // the new value.
        hasAgreed = !hasAgreed
        checkbox.setImageResource(if (hasAgreed) R.drawable.login_agreement_check else R.drawable.login_agreement_uncheck)
    }

    /**
     * Returns true and shows a centered toast when login must be blocked; every click handler
     * returns early on true.
     */
    fun isDisagree(): Boolean {
        if (!hasAgreed && !CommonUtil.sIsXiaoduDevice) {
            MToast.showToastMessageInCenter(R.string.login_agreement_toast)
            return true
        }
        return false
    }
}
