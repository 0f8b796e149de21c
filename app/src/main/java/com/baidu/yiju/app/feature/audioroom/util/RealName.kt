/*
 * Takes the current account through real-name verification and reports the outcome through the
 * complete and cancel callbacks. process first converts a guest account to a regular one and then
 * re-enters itself. It then queries the face-id status for the face_verify scene. Depending on
 * that status it either finishes directly or hands off to start. start either opens the passport
 * real-name flow or first shows a confirmation dialog whose positive button calls start again
 * without the dialog. Each entry point calls SapiProxy.ensureInitialized before it touches the
 * account SDK.
 */
package com.baidu.yiju.app.feature.audioroom.util

import android.app.Activity
import android.content.DialogInterface
import android.util.Pair
import android.view.View
import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.pass.LoginProxy
import com.baidu.rm.pass.SapiProxy
import com.baidu.sapi2.PassportSDK
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.callback.AccountRealNameCallback
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback
import com.baidu.sapi2.callback.SapiCallback
import com.baidu.sapi2.dto.RealNameDTO
import com.baidu.sapi2.result.AccountRealNameResult
import com.baidu.sapi2.result.CheckUserFaceIdResult
import com.baidu.sapi2.result.NormalizeGuestAccountResult
import com.baidu.yiju.R
import com.baidu.yiju.log.IndexPageLogger
import common.ui.dialog.TitleAlertDialog
import java.util.HashMap
import java.util.LinkedList

/**
 * 实名认证：游客账号先转为正式账号，再检查真人认证状态，必要时弹框引导用户认证。
 */
object RealName {

    /**
     * Read on each use, so a later login's session token is the one sent.
     */
    private val bduss: String get() = SapiProxy.getBduss().orEmpty()

    /**
     * The same scene value goes into the face-id query map and into the real-name DTO, so both
     * requests use one scene.
     */
    private val scene: String by lazy { "face_verify" }

    /**
     * The answer comes from the current SapiAccountManager session rather than from any state on
     * the receiver.
     */
    fun SapiProxy.isGuestAccount(): Boolean {
        SapiProxy.ensureInitialized()
        val session = SapiAccountManager.getInstance().session
        return session.isGuestAccount
    }

    fun process(activity: Activity, confirmDialog: Boolean, complete: () -> Unit, cancel: () -> Unit) {

        SapiProxy.ensureInitialized()

        // Guest accounts are converted first. On success, process runs again from the top, so the
        // face-id check is made against the converted account, while a failed conversion cancels.
        if (SapiProxy.isGuestAccount()) {
            LoginProxy.startNormalizeGuestAccount(activity, object : NormalizeGuestAccountCallback {
                override fun onSuccess(result: NormalizeGuestAccountResult?) {
                    process(activity, confirmDialog, complete, cancel)
                }

                override fun onFailure(result: NormalizeGuestAccountResult?) {
                    cancel()
                }
            })
            return
        }

        val map: MutableMap<String, String> = HashMap()
        map["scene"] = scene
        // The bduss is read at call time and sent together with the scene map.
        SapiAccountManager.getInstance().accountService.checkUserFaceId(object : SapiCallback<CheckUserFaceIdResult> {
            override fun onSuccess(result: CheckUserFaceIdResult?) {
                // A non-empty livingUname sends the user to start. Only when it is empty does
                // status 1 count as already verified. Anything else, including a null result,
                // shows the failure toast and cancels.
                if (!result?.livingUname.isNullOrEmpty()) {
                    start(activity, confirmDialog, complete, cancel)
                } else if (result != null && result.status == 1) { // 已经成功实名
                    complete()
                } else { // 实名认证失败
                    MToast.showToastMessage(R.string.real_name_failure)
                    cancel()
                }
            }

            override fun onFailure(result: CheckUserFaceIdResult?) {
                // 实名验证失败【异常】
                MToast.showToastMessage(R.string.real_name_failure)
                cancel()
            }

            override fun onStart() {}
            override fun onFinish() {}
        }, bduss, map)
    }

    /**
     * 开始认证
     */
    fun start(activity: Activity, confirmDialog:Boolean, complete: () -> Unit, cancel: () -> Unit) {
        SapiProxy.ensureInitialized()
        // With no confirmation dialog, the passport real-name page opens at once, and its
        // juniorRealNameSuc flag chooses between complete and cancel.
        if (!confirmDialog) {
            val dto = RealNameDTO()
            dto.bduss = bduss
            dto.scene = scene
            PassportSDK.getInstance().loadAccountRealName(activity, object : AccountRealNameCallback() {

                override fun onFinish(result: AccountRealNameResult) {
                    if (result.juniorRealNameSuc) {
                        complete()
                    } else { // 实名认证失败
                        MToast.showToastMessage("实名认证失败")
                        cancel()
                    }
                }
            }, dto)
            return
        }
        // Records that the positive button was pressed, so the dismiss listener does not also
        // report a cancel.
        var positive = false
        val dialog = TitleAlertDialog(activity)
                .builder()
                .setTitle("实名认证")
                .setMsg("创建语音房需要进行实名认证")
                .setPositiveButton("去认证", View.OnClickListener {
                    positive = true
                    // Calls start again with confirmDialog false, so the passport flow opens
                    // instead of a second dialog; the click is logged afterwards.
                    start(activity, false, complete, cancel)

                    val keyValueList: MutableList<Pair<String, String>> = LinkedList()
                    keyValueList.add(Pair("subpage", "renzheng"))
                    IndexPageLogger.sendUbcLog("display", "renzheng_clk", "index", "2742", keyValueList)
                }).setListener(object : TitleAlertDialog.OnTittleAlertDialogListener {
                    override fun onDismiss(dialogInteface: DialogInterface) {
                        // A dismissal without the positive button being pressed is reported as
                        // cancel.
                        if (!positive) {
                            cancel()
                        }
                    }

                    override fun onShow(dialogInteface: DialogInterface) {
                        val keyValueList: MutableList<Pair<String, String>> = LinkedList()
                        keyValueList.add(Pair("subpage", "renzheng"))
                        IndexPageLogger.sendUbcLog("display", "renzheng_display", "index", "2740", keyValueList)
                    }
                })
                .setNegativeButton("关闭", View.OnClickListener {
                    val keyValueList: MutableList<Pair<String, String>> = LinkedList()
                    keyValueList.add(Pair("subpage", "renzheng"))
                    IndexPageLogger.sendUbcLog("click", "renzheng_cancel_clk", "index", "2742", keyValueList)
                    cancel()
                })
        dialog.show()
    }
}
