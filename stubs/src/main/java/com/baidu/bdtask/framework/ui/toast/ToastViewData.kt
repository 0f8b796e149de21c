package com.baidu.bdtask.framework.ui.toast

/**
 * Stand-in for the task SDK's toast data. showType 1 shows on the app context at once, 2 shows
 * on the activity in front after a short delay.
 */
data class ToastViewData(
    val message: String,
    val backColor: Int,
    val txtColor: Int,
    val duration: Int,
    val showType: Int,
    val backBtnBgUrl: String? = null,
    val backBtnColor: Int? = null,
    val backBtnSchema: String? = null,
    val backBtnTxt: String? = null,
    val backBtnTxtColor: Int? = null
)
