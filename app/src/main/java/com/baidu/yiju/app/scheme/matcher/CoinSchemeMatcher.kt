/*
 * Handles the coinRule/dialog scheme by showing RuleCommonDialog filled with the coin course
 * config from RuleEntity. It returns true once the dialog is shown and false for a null builder.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import android.util.Log
import android.view.View
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.RuleEntity
import com.baidu.yiju.app.feature.index.wigdet.RuleCommonDialog
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "coinRule", path = "/dialog")
class CoinSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        try {
            if (builder != null) {
                val ruleConfig = RuleEntity.getCoinCourseConfig()
                val dialog = RuleCommonDialog(context)
                // The close icon is hidden and the bottom button shown, the reverse of the course
                // dialog, and the coin title icon is added.
                dialog.setCloseVisibility(View.GONE)
                dialog.setBtnVisibility(View.VISIBLE)
                dialog.setTitleIcon(R.drawable.icon_coin_title)
                dialog.bindData(ruleConfig)
                dialog.show()
                return true
            }
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is logged, and the scheme then
            // reports false.
            Log.e("CoinSchemeMatcher", "Failed to show coin rule dialog", e)
        }
        return false
    }
}
