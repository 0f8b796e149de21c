package com.baidu.bdtask

import com.baidu.bdtask.framework.service.ui.DialogPlugin
import com.baidu.bdtask.framework.service.ui.ToastPlugin

/**
 * Stand-in for the task SDK's configuration: the toast and dialog plugins the host lends.
 */
class BDPTaskConfig(val toastPlugin: ToastPlugin, val dialogPlugin: DialogPlugin)
