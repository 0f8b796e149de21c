/*
 * Handles searchRoom/dialog by showing SearchGameDialog bound with the "type" extra and the input
 * length limits. The limits are passed on as strings, which may be null.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import com.baidu.yiju.app.feature.index.wigdet.SearchGameDialog
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "searchRoom", path = "/dialog")
class SearchRoomSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        try {
            if (builder != null) {
                var extras = builder.extra
                // Missing extras skip the dialog, but the method still returns true.
                if (extras != null) {
                    var inputMaxLength = extras.getString("inputMaxLength")
                    var inputMinLength = extras.getString("inputMinLength")
                    var type = extras.getString("type")
                    val dialog = SearchGameDialog(context)
                    dialog.bindData(type, inputMaxLength, inputMinLength)
                    dialog.show()
                }
                return true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }
}
