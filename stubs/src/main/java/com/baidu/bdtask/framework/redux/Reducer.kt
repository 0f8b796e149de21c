package com.baidu.bdtask.framework.redux

/**
 * Stand-in for the task SDK's reducer state: a state held by a [Store] that can hand out a copy
 * and describe itself for the debug trace.
 */
interface Reducer<T> {
    fun copy(): T

    fun describe(): String
}
