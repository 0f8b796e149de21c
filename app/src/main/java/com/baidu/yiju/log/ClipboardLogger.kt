/*
 * Logs a clipboard-launch event under UBC id 1612 for type-1 clipboard commands, recording where
 * the link came from and its channel arguments.
 */
package com.baidu.yiju.log

import android.content.Context
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.utils.ClipboardCommand
import org.json.JSONObject

object ClipboardLogger : Logger() {
    private const val ID = "1612"
    private val context: Context = AppRuntime.getAppContext()

    fun sendClipboard(command: ClipboardCommand.Command) {
        if (command.type != 1) {
            // only commands of type 1 are logged
            return
        }
        UBCObject().apply {
            val source = VisitLogger.getSource(command.uri)
            put("type", "clipboard")
            // No source counts as active, any source containing "push" counts as push, and
            // anything else counts as third_part.
            put("source", when {
                    source == null -> "active"
                    source.contains("push") -> "push"
                    else -> "third_part"
                })
            val s = command.uri?.getQueryParameter("logargs")
            // Malformed logargs JSON becomes null, so both channel fields fall back to empty
            // strings; optString also gives "" for a missing key.
            val logargs = if (null != s) {
                try {
                    JSONObject(s)
                } catch (e: Exception) { null }
            } else null
            put("launch_ch", logargs?.optString("launch_ch") ?: "")
            put("down_ch", logargs?.optString("down_ch") ?: "")
            put("schema", command.uri?.toString() ?: "")
            ext.remove("sid")
        }.let { ubc.onEvent(ID, it) }
    }
}
