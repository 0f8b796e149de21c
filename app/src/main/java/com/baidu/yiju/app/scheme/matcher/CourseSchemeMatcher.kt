/*
 * Handles the course/dialog scheme by showing RuleCommonDialog with the game course config for the
 * "type" extra. The dialog size comes from 560 dp converted to pixels.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import android.util.Log
import android.view.View
import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.yiju.app.feature.index.entity.RuleEntity
import com.baidu.yiju.app.feature.index.wigdet.RuleCommonDialog
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "course", path = "/dialog")
class CourseSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        try {
            if (builder != null) {
                var extras = builder.extra
                // With no extras nothing is shown, yet the method still returns true because the
                // builder was present.
                if (extras != null) {
                    var type = extras.getString("type")
                    val dimen = UnitUtils.dip2px(context, 560f)
                    val dialog = RuleCommonDialog(context, dimen)
                    val ruleConfig = RuleEntity.getGameCourseConfig(type)
                    // The close icon is shown and the button hidden, the reverse of the coin
                    // dialog.
                    dialog.setCloseVisibility(View.VISIBLE)
                    dialog.setBtnVisibility(View.GONE)
                    dialog.bindData(ruleConfig)
                    dialog.show()
                }
                return true
            }
        } catch (e: Exception) {
            Log.e("CourseSchemeMatcher", "failed to show course dialog", e)
        }
        return false
    }

}
