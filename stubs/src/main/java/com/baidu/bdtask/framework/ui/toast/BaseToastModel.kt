package com.baidu.bdtask.framework.ui.toast

import com.baidu.bdtask.framework.ui.mvvm.data.ObservableData

/**
 * Stand-in for the task SDK's toast view model.
 */
open class BaseToastModel(data: ToastViewData? = null) {
    val viewData = ObservableData(data)
}
