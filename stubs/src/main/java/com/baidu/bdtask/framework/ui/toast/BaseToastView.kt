package com.baidu.bdtask.framework.ui.toast

/**
 * Stand-in for the task SDK's toast view: binding a model hands it to [onViewModelBind].
 */
abstract class BaseToastView<M : BaseToastModel> {
    abstract fun onViewModelBind(model: M)

    fun bind(model: M) {
        onViewModelBind(model)
    }
}
