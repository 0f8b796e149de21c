/*
 * Handles the upgrade/dialog scheme by showing a two-button dialog with the too_low_version
 * message. Confirming it can start an update check through UpdateUtils.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context

import com.baidu.yiju.R
import com.baidu.yiju.app.activity.WebViewActivity
import com.baidu.yiju.app.lcupdate.UpdateUtils
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

import common.ui.dialog.AlertDialog

@Schemer(host = "upgrade", path = "/dialog")
class UpgradeDialogSchemeMatcher : AbstractSchemeMatcher() {

    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        if (builder == null) {
            return false
        }
        return try {
            // Returns true as soon as the dialog is shown, before the user answers. False comes
            // only from a null builder or from an exception while the dialog is built. The cancel
            // handler does nothing more.
            AlertDialog(context)
                    .builder()
                    .setMsg(context.getString(R.string.too_low_version))
                    .setNegativeButton(context.getString(R.string.dialog_cancel)) {}
                    .setPositiveButton(context.getString(R.string.dialog_ok)) {
                        // The update check runs only when the scheme came from a web view and the
                        // context is a WebViewActivity. Otherwise the OK button has no further
                        // effect.
                        if (builder.isFromWebView) {
                            if (context is WebViewActivity) {
                                UpdateUtils.checkUpdateByLC(context, true, true, true) {}
                            }
                        }
                    }.show()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
