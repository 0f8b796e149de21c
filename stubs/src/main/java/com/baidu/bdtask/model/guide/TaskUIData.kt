package com.baidu.bdtask.model.guide

import org.json.JSONObject

/**
 * Stand-in for the task SDK's UI description of a guide or a response: the toast text, its
 * colours ("#rrggbb" strings), its duration and show type, and an optional back button.
 */
data class TaskUIData(
    val message: String = "",
    val backColor: String = "",
    val txtColor: String = "",
    val duration: Int = 0,
    val showType: Int = 1,
    val backBtnTxt: String = "",
    val backBtnSchema: String = "",
    val backBtnColor: String = "",
    val backBtnTxtColor: String = "",
    val backBtnBgUrl: String = ""
) {
    fun toJson(): JSONObject = JSONObject()
        .put("message", message)
        .put("backColor", backColor)
        .put("txtColor", txtColor)
        .put("duration", duration)
        .put("showType", showType)
        .put("backBtnTxt", backBtnTxt)
        .put("backBtnSchema", backBtnSchema)
        .put("backBtnColor", backBtnColor)
        .put("backBtnTxtColor", backBtnTxtColor)
        .put("backBtnBgUrl", backBtnBgUrl)

    companion object {
        fun parse(json: JSONObject?): TaskUIData = if (json == null) TaskUIData() else TaskUIData(
            json.optString("message"),
            json.optString("backColor"),
            json.optString("txtColor"),
            json.optInt("duration"),
            json.optInt("showType", 1),
            json.optString("backBtnTxt"),
            json.optString("backBtnSchema"),
            json.optString("backBtnColor"),
            json.optString("backBtnTxtColor"),
            json.optString("backBtnBgUrl")
        )
    }
}
