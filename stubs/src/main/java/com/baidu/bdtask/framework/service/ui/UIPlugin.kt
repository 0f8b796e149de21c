package com.baidu.bdtask.framework.service.ui

/**
 * Stand-in for the task SDK's UI plugin: the toast and dialog parts the host lends.
 */
interface UIPlugin {
    fun getToastComponent(): ToastPlugin?

    fun getDialogComponent(): DialogPlugin?
}
