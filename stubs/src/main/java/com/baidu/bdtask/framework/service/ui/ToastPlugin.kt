package com.baidu.bdtask.framework.service.ui

/**
 * Stand-in for the task SDK's toast plugin type, lent by the host through BDPTaskConfig.
 */
interface ToastPlugin
