/*
 * Handles registeredSucc/dialog by filling RegisterSuccDialog with six text extras. The dialog is
 * handed to DialogManager as a priority dialog instead of being shown directly.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import com.baidu.yiju.app.feature.index.wigdet.RegisterSuccDialog
import com.baidu.yiju.app.manager.DialogManager
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "registeredSucc", path = "/dialog")
class RegisterSuccSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        try {
            if (builder != null) {
                var extras = builder.extra
                if (extras != null) {
                    // Each missing extra becomes an empty string, so bindData never receives null.
                    var titleMsg = extras.getString("title_msg") ?: ""
                    var coinWithdraw = extras.getString("coin_withdraw") ?: ""
                    var content = extras.getString("content") ?: ""
                    var nickName = extras.getString("nick_name") ?: ""
                    var buttonMsg = extras.getString("button_msg") ?: ""
                    var cmd = extras.getString("cmd") ?: ""
                    var dialog = RegisterSuccDialog(context)
                    dialog.bindData(titleMsg, coinWithdraw, content, nickName, buttonMsg, cmd)
                    // The dialog is queued through DialogManager's showDlg instead of its own
                    // show.
                    DialogManager.getInstance().showDlg(dialog as DialogManager.PriorityDialog)
                }
                return true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }
}
