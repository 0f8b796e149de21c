/*
 * Supplies the toast and dialog components of the task UI by handing back the plugins held in the
 * given BDPTaskConfig.
 */
package com.baidu.bdtask.service.ui

import com.baidu.bdtask.BDPTaskConfig
import com.baidu.bdtask.framework.service.ui.DialogPlugin
import com.baidu.bdtask.framework.service.ui.ToastPlugin
import com.baidu.bdtask.framework.service.ui.UIPlugin

class TaskUIPlugin(private val bdTaskConfig: BDPTaskConfig) : UIPlugin {
    override fun getToastComponent(): ToastPlugin = bdTaskConfig.toastPlugin

    override fun getDialogComponent(): DialogPlugin = bdTaskConfig.dialogPlugin
}
