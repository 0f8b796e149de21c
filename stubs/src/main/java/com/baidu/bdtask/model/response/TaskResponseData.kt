package com.baidu.bdtask.model.response

import com.baidu.bdtask.model.guide.TaskUIData
import org.json.JSONObject

/**
 * Stand-in for the task SDK's answer to a finish request: the UI to show, whether the task is
 * done for good, and the task to register next (a task info JSON, may be empty).
 */
data class TaskResponseData(
    val uiType: Int = 0,
    val ui: TaskUIData = TaskUIData(),
    val processData: TaskProcessData = TaskProcessData(),
    val nextActive: TaskNextActive = TaskNextActive()
) {
    val isEmpty: Boolean
        get() = uiType == 0 && nextActive.taskInfo.isEmpty()

    fun deepCopy(): TaskResponseData = parse(toJson())

    fun toJson(): JSONObject = JSONObject()
        .put("uiType", uiType)
        .put("ui", ui.toJson())
        .put("processData", processData.toJsonObject())
        .put("nextActive", JSONObject().put("taskInfo", nextActive.taskInfo))

    companion object {
        fun parse(json: JSONObject?): TaskResponseData = if (json == null) TaskResponseData() else TaskResponseData(
            json.optInt("uiType"),
            TaskUIData.parse(json.optJSONObject("ui")),
            TaskProcessData(json.optJSONObject("processData")?.optBoolean("isDone") ?: false),
            TaskNextActive(json.optJSONObject("nextActive")?.optString("taskInfo") ?: "")
        )
    }
}

/**
 * Whether the server counts the task as done (a task that is not done runs again).
 */
data class TaskProcessData(val isDone: Boolean = false) {
    fun toJsonObject(): JSONObject = JSONObject().put("isDone", isDone)

    fun toJson(): String = toJsonObject().toString()
}

/**
 * The task the server activates next, as task info JSON.
 */
data class TaskNextActive(val taskInfo: String = "")
