package com.baidu.bdtask.ctrl.interceptor

/**
 * Stand-in for the task SDK's task interceptor type, carried by a register action.
 */
abstract class BaseTaskInterceptor
