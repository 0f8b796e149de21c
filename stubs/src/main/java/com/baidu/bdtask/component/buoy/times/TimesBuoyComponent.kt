package com.baidu.bdtask.component.buoy.times

import android.view.ViewGroup
import com.baidu.bdtask.BDPTask
import com.baidu.bdtask.component.buoy.TaskBuoyViewModel
import com.baidu.bdtask.ctrl.actions.dotask.click.TaskExecClickAction
import com.baidu.bdtask.framework.ui.mvvm.data.Observer
import com.baidu.bdtask.model.info.TaskInfo
import com.baidu.bdtask.ui.components.buoy.TaskBuoyView

/**
 * Stand-in for the task SDK's times buoy: shows a click task's progress over a container, and
 * counts one click of the task each time [addOnce] is called.
 */
class TimesBuoyComponent(
    private val view: TaskBuoyView,
    private val viewModel: TaskBuoyViewModel,
    private val taskInfo: TaskInfo
) {
    init {
        viewModel.progressText.observe(object : Observer<String> {
            override fun onChanged(data: String?) {
                view.setProgressText(data ?: "")
            }
        })
    }

    fun attachToWindow(container: ViewGroup, layoutParams: ViewGroup.LayoutParams?) {
        (view.parent as? ViewGroup)?.removeView(view)
        if (layoutParams == null) container.addView(view) else container.addView(view, layoutParams)
    }

    fun addOnce(actionId: String) {
        val state = BDPTask.INSTANCE_2.findTaskStateByActionIds(actionId) ?: return
        val info = state.taskInfo
        BDPTask.getInnerInstance().storeDispatch(info, TaskExecClickAction(info.singleKey))
        viewModel.onStatus(BDPTask.INSTANCE_2.findTaskStateByActionIds(actionId)?.taskStatus)
    }

    fun destroy() {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
