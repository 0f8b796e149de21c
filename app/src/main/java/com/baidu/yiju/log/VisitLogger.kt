/*
 * Reports a launch once per session: onActivityResume posts events ID and INVOKE_ID, then stays
 * silent until Session calls reset. The first report in a process is typed cold_start, and later
 * ones warm_start. Source, channel and scheme fields come from the deep link that getScheme finds
 * in the intent.
 */
package com.baidu.yiju.log

import android.content.Intent
import android.net.Uri
import com.baidu.yiju.app.login.LoginActivity
import common.utils.CommonPreferenceUtils
import org.json.JSONObject

/**
 * 访问统计
 */
object VisitLogger : Logger() {
    private const val INVOKE_ID = "1611"
    private const val ID = "691"
    private var type = "cold_start"
    private var needSend: Boolean = true

    @JvmStatic
    fun getSource(scheme: Uri?): String? {
        if (scheme == null) {
            return null
        }
        // Null means no deep link, which is read as active; a link without source gives an empty
        // string, which counts as third_part.
        return scheme.getQueryParameter("source") ?: ""
    }

    fun onActivityResume(intent: Intent) {
        if (!needSend) {
            return
        }
        // Cleared before the record is built, so only reset can enable another report.
        needSend = false
        val invokeObject = UBCObject()
        val sourceObject = UBCObject()
        sourceObject.put("type", type)
        invokeObject.put("type", type)
        type = "warm_start" // 短期重复进入后为 热启动，即在type设置前
        val scheme = getScheme(intent)
        val source = getSource(scheme)
        var sourceStr = "push"
        // For example, source push_a gives push, web gives third_part, and null gives active.
        if (source == null) {
            sourceStr = "active"
        } else if (!source.contains("push")) {
            sourceStr = "third_part"
        }
        sourceObject.put("source", sourceStr)
        invokeObject.put("source", sourceStr)
        sourceObject.ext.put("pd", source ?: "0")
        sourceObject.ext.put("scheme", scheme?.toString() ?: "")
        sourceObject.ext.put("style", getStyle())
        // Malformed logargs JSON becomes null, so launch_ch and down_ch fall back to empty
        // strings.
        val json = scheme?.getQueryParameter("logargs")?.let {
            try {
                JSONObject(it)
            } catch (e: Exception) {
                null
            }
        }
        val launchCh = json?.optString("launch_ch") ?: ""
        invokeObject.put("launch_ch", launchCh)
        val downCh = json?.optString("down_ch") ?: ""
        invokeObject.put("down_ch", downCh)

        val schema = scheme?.toString() ?: ""
        invokeObject.put("schema", schema)

        ubc.onEvent(ID, sourceObject)
        ubc.onEvent(INVOKE_ID, invokeObject)
    }

    fun reset() {
        needSend = true
    }

    private fun getScheme(intent: Intent?): Uri? {
        var target = intent
        // 登录页会把真正要打开的 intent 放在 "next" 里
        if (LoginActivity::class.java.name
            == target?.component?.className
        ) {
            target = target?.getParcelableExtra("next")
        }
        // Only an intent aimed at SchemeActivity yields its data Uri; any other intent yields
        // null.
        return if ("com.baidu.yiju.app.scheme.SchemeActivity" ==
            target?.component?.className
        ) {
            target?.data
        } else {
            null
        }
    }

    /**
     * 是否首次启动, first, 表示首次启动的标识符
     */
    private const val KEY_FIRST = "first"

    private fun getStyle(): String {
        // Returns first while the stored flag is unset or true, and stores false through
        // CommonPreferenceUtils; after that it returns an empty string.
        return if (Session.sp.getBoolean(KEY_FIRST, true)) {
            CommonPreferenceUtils.commitEditor(Session.sp.edit().putBoolean(KEY_FIRST, false))
            KEY_FIRST
        } else {
            ""
        }
    }
}
