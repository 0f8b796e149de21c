/*
 * Handles the receivedSucc/dialog scheme by showing a ReceiveCoinDialog with the coin_withdraw
 * extra.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import android.text.TextUtils

import com.baidu.yiju.app.feature.index.wigdet.ReceiveCoinDialog
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "receivedSucc", path = "/dialog")
class TaskReceiveSchemeMatcher : AbstractSchemeMatcher() {

    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        if (builder == null) {
            return false
        }
        return try {
            builder.extra?.let {
                // A missing key becomes an empty string, so the dialog is built but neither bound
                // nor shown. The method still returns true, as it also does when the extra bundle
                // is null.
                val coin = it.getString("coin_withdraw") ?: ""
                val dialog = ReceiveCoinDialog(context)
                if (!TextUtils.isEmpty(coin)) {
                    dialog.bindData(coin)
                    dialog.show()
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }
}
