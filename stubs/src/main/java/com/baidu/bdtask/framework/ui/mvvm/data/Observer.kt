package com.baidu.bdtask.framework.ui.mvvm.data

/**
 * Stand-in for the task SDK's view-data observer.
 */
interface Observer<T> {
    fun onChanged(data: T?)
}
