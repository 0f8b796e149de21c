package com.baidu.bdtask.component.buoy

import com.baidu.bdtask.component.buoy.times.TimesBuoyComponent
import com.baidu.bdtask.model.info.TaskInfo
import com.baidu.bdtask.ui.components.buoy.TaskBuoyView

/**
 * Stand-in for the task SDK's buoy factory.
 */
object BuoyComponentFactory {
    @JvmStatic
    fun createTimesBuoyComponent(view: TaskBuoyView, viewModel: TaskBuoyViewModel, taskInfo: TaskInfo): TimesBuoyComponent =
        TimesBuoyComponent(view, viewModel, taskInfo)
}
