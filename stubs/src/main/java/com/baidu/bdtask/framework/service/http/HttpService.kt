package com.baidu.bdtask.framework.service.http

/**
 * Stand-in for the task SDK's host HTTP service (the task server is answered by the SDK stand-in
 * itself, see TaskRepo).
 */
interface HttpService
