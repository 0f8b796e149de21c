package com.baidu.bdtask.component

import com.baidu.bdtask.framework.ui.toast.BaseToastModel
import com.baidu.bdtask.framework.ui.toast.ToastViewData
import com.baidu.bdtask.framework.utils.DebugTrace
import com.baidu.bdtask.model.guide.TaskUIData
import com.baidu.bdtask.ui.components.toast.TaskToastView
import com.baidu.bdtask.ui.utils.ColorUtil

/**
 * Stand-in for the task SDK's component manager: shows the UI of a task guide or response.
 * uiType 1 is a toast; other kinds (the SDK's dialogs) are not rebuilt and only traced.
 */
class ComponentManager private constructor() {

    fun showComponent(uiType: Int, ui: TaskUIData) {
        when (uiType) {
            UI_TYPE_TOAST -> TaskToastView().bind(BaseToastModel(ToastViewData(
                message = ui.message,
                backColor = ColorUtil.parseColor(ui.backColor, 0xCC000000.toInt()),
                txtColor = ColorUtil.parseColor(ui.txtColor, 0xFFFFFFFF.toInt()),
                duration = ui.duration,
                showType = ui.showType,
                backBtnBgUrl = ui.backBtnBgUrl.ifEmpty { null },
                backBtnColor = if (ui.backBtnColor.isEmpty()) null else ColorUtil.parseColor(ui.backBtnColor, 0),
                backBtnSchema = ui.backBtnSchema.ifEmpty { null },
                backBtnTxt = ui.backBtnTxt.ifEmpty { null },
                backBtnTxtColor = if (ui.backBtnTxtColor.isEmpty()) null else ColorUtil.parseColor(ui.backBtnTxtColor, 0)
            )))
            else -> DebugTrace.debug("ui type $uiType is not shown: ${ui.toJson()}")
        }
    }

    companion object {
        const val UI_TYPE_TOAST = 1

        private val instance = ComponentManager()

        fun getInstance(): ComponentManager = instance
    }
}
