package com.baidu.bdtask.model.info

import com.baidu.bdtask.model.guide.TaskGuideData
import com.baidu.bdtask.model.response.TaskResponseData
import com.baidu.bdtask.model.rule.TaskRuleData
import org.json.JSONObject

/**
 * Stand-in for the task SDK's task info, parsed by TaskInfoBuilder from JSON:
 * `{"id", "actionId", "type" (1 initiative, 2 passive), "actType" (1 click, 2 visit), "rule",
 * "guide", "response"}`. A task is keyed by [singleKey] (id and action id).
 */
data class TaskInfo(
    val id: String,
    val actionId: String,
    val type: Int,
    val actType: Int,
    val taskRule: TaskRuleData,
    val taskGuide: TaskGuideData,
    var response: TaskResponseData
) {
    val singleKey: String
        get() = id + "_" + actionId

    val isInitiActiveTask: Boolean
        get() = type == TYPE_INITIATIVE

    val isPassiveTask: Boolean
        get() = type == TYPE_PASSIVE

    val isClickAction: Boolean
        get() = actType == ACT_CLICK

    val isVisitAction: Boolean
        get() = actType == ACT_VISIT

    fun deepCopy(): TaskInfo = parse(toJsonObject())

    fun toJsonObject(): JSONObject = JSONObject()
        .put("id", id)
        .put("actionId", actionId)
        .put("type", type)
        .put("actType", actType)
        .put("rule", taskRule.toJson())
        .put("guide", taskGuide.toJson())
        .put("response", response.toJson())

    fun toJson(): String = toJsonObject().toString()

    companion object {
        const val TYPE_INITIATIVE = 1
        const val TYPE_PASSIVE = 2
        const val ACT_CLICK = 1
        const val ACT_VISIT = 2

        fun parse(json: JSONObject): TaskInfo = TaskInfo(
            json.optString("id"),
            json.optString("actionId"),
            json.optInt("type", TYPE_INITIATIVE),
            json.optInt("actType", ACT_CLICK),
            TaskRuleData.parse(json.optJSONObject("rule")),
            TaskGuideData.parse(json.optJSONObject("guide")),
            TaskResponseData.parse(json.optJSONObject("response"))
        )
    }
}
