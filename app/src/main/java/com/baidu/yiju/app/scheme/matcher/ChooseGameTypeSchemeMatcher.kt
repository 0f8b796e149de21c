/*
 * Handles the chooseGameType/dialog scheme by showing ChooseGameTypeDialog with the scheme builder
 * attached. It returns true only when both context and builder are non-null; otherwise nothing is
 * shown.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.app.widget.ChooseGameTypeDialog

@Schemer(host = "chooseGameType", path = "/dialog")
class ChooseGameTypeSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context?, builder: SchemeBuilder?): Boolean {
        if (context != null && builder != null) {
            ChooseGameTypeDialog.from(context).schemeBuilder(builder).show()

            return true
        }

        return false
    }

}
