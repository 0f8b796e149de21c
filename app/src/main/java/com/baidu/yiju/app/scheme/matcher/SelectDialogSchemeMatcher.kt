/*
 * Handles the chooseGame/dialog scheme by opening a GameSelectDialog bound to the firstScheme and
 * secondScheme extras. It returns false only for a null builder or a thrown exception. A missing
 * extra bundle shows nothing but still returns true.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context

import com.baidu.yiju.app.feature.index.wigdet.GameSelectDialog
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "chooseGame", path = "/dialog")
class SelectDialogSchemeMatcher : AbstractSchemeMatcher() {

    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        if (builder == null) {
            return false
        }
        return try {
            builder.extra?.let {
                // Either value is null when its key is absent, and both are passed to bindData
                // unchanged.
                val firstScheme = it.getString("firstScheme")
                val secondScheme = it.getString("secondScheme")
                val gameSelectDialog = GameSelectDialog(context)
                gameSelectDialog.bindData(firstScheme, secondScheme)
                gameSelectDialog.show()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
