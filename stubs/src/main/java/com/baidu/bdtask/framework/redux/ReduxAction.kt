package com.baidu.bdtask.framework.redux

/**
 * Stand-in for the task SDK's redux action: anything a [Store] dispatches.
 */
interface ReduxAction
