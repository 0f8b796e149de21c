/*
 * Handles audioroom/personcard by creating PersonCardDialog with the "ext" extra and calling
 * initData on it. This method calls no show itself.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import com.baidu.yiju.app.feature.audioroom.widget.PersonCardDialog
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "audioroom", path = "/personcard")
class PersonCardSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        try {
            if (builder != null) {
                var extras = builder.extra
                // Missing extras skip the dialog, but the method still returns true.
                if (extras != null) {
                    val ext = extras.getString("ext")
                    PersonCardDialog(context).setExt(ext).initData()
                }
                return true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }
}
