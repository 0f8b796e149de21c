/*
 * Handles the userTask/olympic scheme by asking the hosting WebViewActivity to show a task float
 * for the action_id extra.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context

import com.baidu.yiju.app.activity.WebViewActivity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "userTask", path = "/olympic")
class TaskOlympicSchemeMatcher : AbstractSchemeMatcher() {

    override fun process(context: Context?, builder: SchemeBuilder?): Boolean {

        if (context != null && builder != null) {
            val bundle = builder.extra
            if (bundle != null) {
                try {
                    val action_id = bundle.getString("action_id")
                    // The float is shown only when the scheme came from a web view and the context
                    // is a WebViewActivity; otherwise nothing happens. The method returns false on
                    // every path, including this one.
                    if (builder.isFromWebView && context is WebViewActivity) {
                        context.showTaskFloat(action_id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return false
    }
}
