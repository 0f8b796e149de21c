/*
 * Shows chat settings for one contact, whose uid and contact id arrive as a JSON string in the
 * start intent. onCreate starts two independent loads: the IM user record through ChatUserManager
 * and the profile through the user/userinfo request. Each load posts checkLoading to the main
 * handler, and the loading view is hidden and the block switch synced only once both have arrived.
 * Toggling the switch writes the block state through setUserBlack, the clear row deletes the
 * conversation's messages after a confirmation sheet, and the other rows open the report page or
 * the profile, or close the screen.
 */
package com.baidu.yiju.im

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.TextView
import com.baidu.android.imsdk.BIMManager
import com.baidu.android.imsdk.chatuser.ChatUser
import com.baidu.android.imsdk.chatuser.ChatUserManager
import com.baidu.android.imsdk.chatuser.IGetUserListener
import com.baidu.android.imsdk.chatuser.IUserPrivacyListener
import com.baidu.searchbox.SocialEncodeUtils
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseSwipeActivity
import com.baidu.yiju.app.feature.my.ProfileActivity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.widget.view.SettingItemSwitchView
import com.baidu.yiju.utils.UFOUtil
import com.facebook.drawee.view.SimpleDraweeView

import com.baidu.hao123.framework.activity.AutoApplyTint
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import common.ui.dialog.CommonActionSheetDialog
import common.ui.widget.LoadingView

import org.json.JSONObject

class ChatSettingActivity : BaseSwipeActivity(),AutoApplyTint {
    fun log(msg:String){
    }
    companion object {
        private const val KEY_JSON = "json"

        @JvmStatic
        fun start(context: Context, json: String) {
            val intent = Intent(context, ChatSettingActivity::class.java)
                    .putExtra(KEY_JSON, json)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val titleView: TextView by lazy { findViewById(R.id.titlebar_title) as TextView }
    private val backView: View by lazy { findViewById(R.id.titlebar_imgleft) }
    private val loadingView: LoadingView by lazy { findViewById(R.id.loading) as LoadingView }
    private val userView: View by lazy { findViewById(R.id.user) }
    private val avatarView: SimpleDraweeView by lazy { findViewById(R.id.avatar) as SimpleDraweeView }
    private val nameView: TextView by lazy { findViewById(R.id.name) as TextView }
    private val descView: TextView by lazy { findViewById(R.id.desc) as TextView }
    private val blackView: SettingItemSwitchView by lazy { findViewById(R.id.black) as SettingItemSwitchView }
    private val clearView: View by lazy { findViewById(R.id.clear) }
    private val reportView: View by lazy { findViewById(R.id.report) }
    /**
     * A missing extra falls back to an empty object, so uid and contactor then read as 0 through
     * optLong.
     */
    private val intentJSON: JSONObject by lazy { JSONObject(intent.getStringExtra(KEY_JSON) ?: "{}") }
    internal val uid: Long by lazy { intentJSON.optLong("key_contactor_uid") }
    internal val contactor: Long by lazy { intentJSON.optLong("key_contactid") }
    /**
     * Holds the encrypted uid plus a user_type, serialized once. The same string is the ext
     * parameter of the userinfo request and the argument to ProfileActivity.start.
     */
    private val ext: String by lazy {
        JSONObject().run {
            put("uk", SocialEncodeUtils.getSocialEncryption(uid.toString(), "baiduuid_"))
            put("user_type", "ugc")
            toString()
        }
    }
    /**
     * Stays null until the getUserByBuid callback stores the result.
     */
    var chatUser: ChatUser? = null
    private var isUserInfoLoaded = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both loads post this, and only the one that finishes second finds both conditions true. For
     * example, if userinfo returns first it sets isUserInfoLoaded, but chatUser is still null, so
     * nothing changes until the IM callback posts it again. Any black value above 0 turns the
     * switch on.
     */
    private val checkLoading = Runnable {
        if (chatUser != null && isUserInfoLoaded) {
            loadingView.visibility = View.GONE
            blackView.setSwitchChecked((chatUser?.black ?: 0) > 0)
        }
    }
    override fun setTintColorId() = R.color.color_ffffff
    override fun isStatusBarDarkMode() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_setting)
        titleView.setText(R.string.chat_setting_title)
        // The callback only stores the user; UI work is left to checkLoading through the
        // main-thread handler.
        ChatUserManager.getUserByBuid(AppRuntime.getAppContext(),uid, IGetUserListener { errno, s, chatUser ->
            this.chatUser = chatUser
            handler.post(checkLoading)
        })

        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getParameters() = listOf(Pair.create("ext", ext))
            override fun getApiName() = "user/userinfo"
        }, object : MVideoCallback {
            override fun onResponse(json: JSONObject?) {
                // getJSONObject and getString throw when a key is missing, and the catch sends
                // that to onFailure, which closes the screen. A null json skips every lookup
                // through ?. and still marks the info as loaded, showing the default sign text.
                try {
                    val userInfo = json?.getJSONObject("data")
                    avatarView.setImageURI(userInfo?.getString("head_img"))
                    nameView.text = userInfo?.getString("nick_name")
                    val sign = userInfo?.getString("sign")
                    if (TextUtils.isEmpty(sign)) {
                        descView.setText(R.string.chat_setting_sign)
                    } else {
                        descView.text = sign
                    }
                    isUserInfoLoaded = true
                    handler.post(checkLoading)
                } catch (e: Exception) {
                    onFailure(e)
                }
            }

            override fun onFailure(exception: Exception) {
                // Any request failure or parse error ends the activity instead of showing partial
                // data.
                finish()
            }
        })
        blackView.setSwitchChangeListener(object : SettingItemSwitchView.SwitchChangeListener {
            override fun open(id: Int) {
                // The local chatUser copy changes only when errno is 0, so a later checkLoading
                // run reflects a confirmed state.
                ChatUserManager.setUserBlack(AppRuntime.getAppContext(),uid, 1, IUserPrivacyListener { errno, s ->
                    log("setUserBlack($errno,$s)")
                    if (errno == 0) {
                        chatUser?.black = 1
                    }
                })
            }

            override fun turnoff(id: Int) {
                ChatUserManager.setUserBlack(AppRuntime.getAppContext(), uid, 0, IUserPrivacyListener { errno, s ->
                    log("setUserBlack($errno,$s)")
                    if (errno == 0) {
                        chatUser?.black = 0
                    }
                })
            }
        }, 0)
        reportView.setOnClickListener { SchemeBuilder(UFOUtil.getChattingUFOUrl()).go(this) }
        clearView.setOnClickListener {
            val builder = CommonActionSheetDialog.Builder(this)
            val data = CommonActionSheetDialog.ActionItemData()
            data.onClickListener = object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface, p1: Int) {
                    // This uses contactor (key_contactid), not uid, so the intent must carry both
                    // keys for clearing to reach the intended conversation.
                    BIMManager.deleteMsgs(AppRuntime.getAppContext(),0,contactor, false)
                }
            }
            data.showTextString = getString(R.string.chat_setting_clear_confirm)
            data.textColorId = R.color.color_FF5C5C
            builder.addActionSheetItem(data)
                    .setHeadertipsString(getString(R.string.chat_setting_clear_title))
                    .create()
                    .show()
        }
        // Reuses ext so the profile page gets the same encrypted user identity as the userinfo
        // request.
        userView.setOnClickListener { ProfileActivity.start(this, ext) }
        backView.setOnClickListener { finish() }
        blackView.setOnClickListener { }
    }

    override fun onResume() {
        super.onResume()
        // Passes the activity lifecycle on to the loading view; onPause calls it before super, the
        // reverse of the order in onResume.
        loadingView.onResume()
    }

    override fun onPause() {
        loadingView.onPause()
        super.onPause()
    }
}
