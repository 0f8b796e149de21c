/*
 * Handles invite/backflow by storing the "ext" extra in a static field that other code can read.
 * It always returns false, even after storing a value.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "invite", path = "/backflow")
class InviteBackflowSchemeMatcher : AbstractSchemeMatcher() {

    companion object {
        @JvmStatic
        var ext: String = ""
    }

    override fun process(context: Context?, builder: SchemeBuilder?): Boolean {
        if (context != null && builder != null) {
            ext = builder.getExtraValue("ext")
        }
        return false
    }
}
