package com.baidu.bdtask.framework.ui.mvvm.data

/**
 * Stand-in for the task SDK's observable view data: observers get the current value when they
 * start observing and every value set after that.
 */
class ObservableData<T>(initial: T? = null) {
    private val observers = mutableListOf<Observer<T>>()

    var value: T? = initial
        set(data) {
            field = data
            observers.toList().forEach { it.onChanged(data) }
        }

    fun observe(observer: Observer<T>) {
        observers.add(observer)
        if (value != null) {
            observer.onChanged(value)
        }
    }
}
