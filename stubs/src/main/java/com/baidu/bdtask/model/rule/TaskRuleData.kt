package com.baidu.bdtask.model.rule

import org.json.JSONObject

/**
 * Stand-in for the task SDK's task rule: the lowest app version the task runs on (with the url
 * handed to the host when the app is older), the clicks it takes ([repeat]) and the time a visit
 * must last ([stay], milliseconds).
 */
data class TaskRuleData(
    val versionLimit: String = "",
    val url: String = "",
    val repeat: Int = 0,
    val stay: Long = 0
) {
    fun toJson(): JSONObject = JSONObject()
        .put("versionLimit", versionLimit)
        .put("url", url)
        .put("repeat", repeat)
        .put("stay", stay)

    companion object {
        fun parse(json: JSONObject?): TaskRuleData = if (json == null) TaskRuleData() else TaskRuleData(
            json.optString("versionLimit"),
            json.optString("url"),
            json.optInt("repeat"),
            json.optLong("stay")
        )
    }
}
