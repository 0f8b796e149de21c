package com.baidu.bdtask.framework.service.cache

/**
 * Stand-in for the task SDK's host cache service.
 */
interface CacheService
