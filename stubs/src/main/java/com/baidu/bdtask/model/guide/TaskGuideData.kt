package com.baidu.bdtask.model.guide

import org.json.JSONObject

/**
 * Stand-in for the task SDK's guide: the UI shown when a task is registered. uiType 0 shows
 * nothing (see ComponentManager for the others).
 */
data class TaskGuideData(val uiType: Int = 0, val ui: TaskUIData = TaskUIData()) {
    val isEmpty: Boolean
        get() = uiType == 0

    fun toJson(): JSONObject = JSONObject().put("uiType", uiType).put("ui", ui.toJson())

    companion object {
        fun parse(json: JSONObject?): TaskGuideData = if (json == null) TaskGuideData()
        else TaskGuideData(json.optInt("uiType"), TaskUIData.parse(json.optJSONObject("ui")))
    }
}
