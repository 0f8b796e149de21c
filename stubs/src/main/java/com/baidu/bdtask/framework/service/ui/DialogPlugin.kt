package com.baidu.bdtask.framework.service.ui

/**
 * Stand-in for the task SDK's dialog plugin type, lent by the host through BDPTaskConfig.
 */
interface DialogPlugin
