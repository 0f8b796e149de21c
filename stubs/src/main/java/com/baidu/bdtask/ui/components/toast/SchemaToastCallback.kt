package com.baidu.bdtask.ui.components.toast

import com.baidu.bdtask.framework.service.ServiceLocator

/**
 * Stand-in for the task SDK's toast button action: hands the button's scheme to the host's
 * scheme service.
 */
class SchemaToastCallback(private val schema: String) {
    fun onToastClick() {
        if (ServiceLocator.isInitialized()) {
            ServiceLocator.DELEGATE.schemeService.onIntercept(schema, CODE_TOAST_CLICK)
        }
    }

    companion object {
        const val CODE_TOAST_CLICK = 1
    }
}
