/*
 * Presents the login choices and sends a logged-in user on to the next screen. WeChat, QQ and
 * Weibo icons start third-party login through LoginProxy once the agreement check passes, and the
 * phone, one-key and share views are wrapped and handed to LoginPresenter. On each resume, and
 * through the callback given to the presenter, checkLoginStatus asks SapiProxy for the login
 * state. When logged in, it requests account data once and then opens either the profile editor
 * (first login) or the target intent stored under KEY_NEXT, falling back to HomeActivity, and
 * finishes.
 */
package com.baidu.yiju.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.baidu.rm.pass.LoginProxy
import com.baidu.rm.pass.SapiProxy
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseActivity
import com.baidu.yiju.app.activity.WebViewActivity
import com.baidu.yiju.app.edit.UserInfoEditActivity
import com.baidu.yiju.app.feature.home.HomeActivity
import com.baidu.yiju.app.feature.index.entity.RegisterSuccDlgEntity
import com.baidu.yiju.app.feature.news.entity.MessageBanEntity
import com.baidu.yiju.app.login.session.LoginSessionManager
import com.baidu.yiju.log.LoginLogger
import com.baidu.yiju.utils.NotchUtils
import com.baidu.yiju.utils.UiUtil

import com.baidu.hao123.framework.activity.AutoApplyTint
import common.ui.widget.AvatarView
import common.ui.widget.LoadingView
import common.ui.widget.MyImageView

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LoginActivity : BaseActivity(), AutoApplyTint {
    private val phone: View by lazy { findViewById<View>(R.id.login_phone_button) }
    private val weixin: View by lazy { findViewById<View>(R.id.login_weixin_button) }
    private val share: View by lazy { findViewById<View>(R.id.login_share_button) }
    private val shareAvatar: AvatarView by lazy { findViewById<AvatarView>(R.id.login_share_avatar) }
    private val shareName: TextView by lazy { findViewById<TextView>(R.id.login_share_name) }
    private val shareDesc: TextView by lazy { findViewById<TextView>(R.id.login_share_desc) }
    private val sharePhone: View by lazy { findViewById<View>(R.id.login_share_phone) }
    private val oneKeyPhoneNum: TextView by lazy { findViewById<TextView>(R.id.login_one_key_phone_num) }
    private val oneKeyDesc: TextView by lazy { findViewById<TextView>(R.id.login_one_key_desc) }
    private val oneKey: View by lazy { findViewById<View>(R.id.login_one_key_button) }
    private val oneKeyOther: View by lazy { findViewById<View>(R.id.login_one_key_other_button) }
    private val iconWeixin: View by lazy { findViewById<View>(R.id.login_icon_weixin) }
    private val iconQQ: View by lazy { findViewById<View>(R.id.login_icon_qq) }
    private val iconWeibo: View by lazy { findViewById<View>(R.id.login_icon_weibo) }
    private val checkbox: MyImageView by lazy { findViewById<MyImageView>(R.id.login_agreement_checkbox) }
    private val agreement: TextView by lazy { findViewById<TextView>(R.id.login_agreement) }
    private val loading: LoadingView by lazy { findViewById<LoadingView>(R.id.login_loading) }
    /**
     * Set before the account request starts and not cleared anywhere in this class, so only the
     * first logged-in call to checkLoginStatus sends a request; later resumes and presenter
     * callbacks do nothing.
     */
    private var accountRequestPending = false
    /**
     * Built lazily on first use, which is presenter.initialize() in onCreate after setContentView,
     * so the lazy view lookups it forces find inflated views. The final lambda lets the presenter
     * re-run the logged-in check after a login it drives completes.
     */
    private val presenter: LoginPresenter by lazy {
        LoginPresenter(this, IView.wrap(loading), IView.wrap(share), IView.wrap(sharePhone), IView.wrap(shareAvatar), IView.wrap(shareName), IView.wrap(shareDesc), IView.wrap(oneKeyDesc), IView.wrap(oneKey), IView.wrap(oneKeyOther), IView.wrap(oneKeyPhoneNum), IView.wrap(phone), IView.wrap(weixin),
            IView.wrap(checkbox), IView.empty(), IView.empty(), IView.empty(), IView.empty(), { checkLoginStatus() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        NotchUtils.applyFullScreen(window)
        setStatusBarDarkModeSelf(true)
        // A zero animation for both enter and exit makes the screen appear without a transition.
        overridePendingTransition(0, 0)

        LoginLogger.sendWXDisplay("icon")
        LoginLogger.sendQQDisplay()
        iconWeixin.setOnClickListener {
            LoginLogger.sendLoginClick("wechat")
            // The click is logged before the agreement gate, so taps blocked by an unchecked
            // agreement are still counted.
            if (presenter.isDisagree()) return@setOnClickListener
            LoginProxy.startWeixinLogin(this)
        }
        iconQQ.setOnClickListener {
            LoginLogger.sendLoginClick("qq")
            if (presenter.isDisagree()) return@setOnClickListener
            LoginProxy.startQQLogin(this)
        }
        // Unlike the other two icons, Weibo sends no click log.
        iconWeibo.setOnClickListener {
            if (presenter.isDisagree()) return@setOnClickListener
            LoginProxy.startWeiboLogin(this@LoginActivity)
        }
        shareAvatar.showAvatarStroke()
        // Widens the checkbox's touch area, since the box itself is a small target.
        UiUtil.expandHHotArea(this, checkbox, 10f)
        presenter.initialize()
        agreement.movementMethod = LinkMovementMethod()
        // A transparent highlight stops a tapped link span from flashing a coloured background.
        agreement.highlightColor = resources.getColor(R.color.transparent)
        val prefix = getString(R.string.login_agreement_user)
        val suffix = getString(R.string.login_agreement_privacy)
        val line2 = getString(R.string.login_agreement_line2)
        // Span ranges follow the concatenation order. For example, if prefix has 6 chars, line2
        // has 3 and suffix has 6, the user link covers [0,6) and the privacy link covers [9,15),
        // while line2 stays plain text.
        val hightlightText = SpannableString(prefix + line2 + suffix)
        hightlightText.setSpan(LinkSpan("https://app.example/m/growth/useragreement"), 0, prefix.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        hightlightText.setSpan(LinkSpan("https://app.example/m/growth/privacyagreement"), prefix.length + line2.length, prefix.length + line2.length + suffix.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        agreement.text = hightlightText
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        loading.onResume()
        // Re-checking here picks up a login completed in another activity, such as a third-party
        // login screen, when control returns.
        checkLoginStatus()
        LoginLogger.sendAccess()
    }

    override fun onPause() {
        super.onPause()
        loading.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sessions still waiting when the screen is finished were not logged in.
        if (isFinishing) {
            LoginSessionManager.onLoginScreenClosed()
        }
    }

    override fun setTintColorId(): Int {
        return R.color.color_bg_page
    }

    // The back key is consumed so the login page cannot be dismissed.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Shows the loading view and fetches account data only when SAPI reports a session and no
     * request has started yet; both success and failure end in go2NextPage.
     */
    internal fun checkLoginStatus() {
        if (SapiProxy.isLogin() && !accountRequestPending) {
            accountRequestPending = true
            this.loading.visibility = View.VISIBLE
            LoginDataManager.requestData(object : LoginDataManager.ILoadListener {
                override fun onSuccess(json: JSONObject) {
                    // isNull is true for both a missing key and JSON null, so the ban info is
                    // parsed only when an object is present.
                    if (json.isNull("ban_info").not()) {
                        MessageBanEntity.parseData(json.optJSONObject("ban_info"))
                    }
                    var isFirstLogin = false
                    // optInt yields 0 for a missing or non-numeric field, so only an explicit 1
                    // counts as a first login.
                    if (json.optInt("first_login") == 1) {
                        isFirstLogin = true
                    }
                    go2NextPage(isFirstLogin)
                }

                override fun onInviteSucc(dlgData: RegisterSuccDlgEntity?) {
                    // Posted sticky so a subscriber registered later, for example on the next
                    // screen, still receives the dialog data.
                    EventBus.getDefault().postSticky(dlgData)
                }

                // A failed request is treated as a returning user, so the user is not left on the
                // login screen.
                override fun onFail() { go2NextPage(false) }
            })
        }
    }

    private fun go2NextPage(isFirstLogin: Boolean) {
        var intent: Intent?
        if (isFirstLogin) {
            intent = Intent(this@LoginActivity, UserInfoEditActivity::class.java)
            intent.putExtra("is_register", true)
        } else {
            // Set by start() when the caller passed a target; a first login ignores it and goes to
            // the profile editor instead.
            intent = getIntent().getParcelableExtra(KEY_NEXT)
            if (intent == null) {
                intent = Intent(this@LoginActivity, HomeActivity::class.java)
            }
        }
        startActivity(intent)
        // Finishing removes the login screen so it is not returned to; onDestroy then sees
        // isFinishing and closes pending sessions.
        finish()
    }

    private fun openWebView(url: String) {
        WebViewActivity.start(this, url, "")
    }

    /**
     * Styles the agreement links without an underline in the link colour and opens the given URL
     * in the in-app web view when tapped.
     */
    private inner class LinkSpan(private val link: String) : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = resources.getColor(R.color.color_link)
        }

        override fun onClick(widget: View) {
            openWebView(link)
        }
    }

    override fun isStatusBarDarkMode(): Boolean {
        return true
    }

    companion object {
        const val KEY_NEXT = "next"
        const val HUAWEI_CHANNEL_ID = "1024324q"

        @JvmStatic
        fun start(context: Context, next: Intent?) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            // A null target leaves KEY_NEXT absent, and go2NextPage then defaults to HomeActivity.
            if (next != null) {
                intent.putExtra(KEY_NEXT, next)
            }
            context.startActivity(intent)
        }
    }
}
