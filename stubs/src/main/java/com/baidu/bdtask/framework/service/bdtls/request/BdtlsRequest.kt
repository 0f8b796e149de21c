package com.baidu.bdtask.framework.service.bdtls.request

/**
 * Stand-in for the task SDK's bdtls request type (the secure channel is not rebuilt).
 */
interface BdtlsRequest
