/*
 * Pairs an optional raw request string with its optional BdtlsRequest.
 */
package com.baidu.bdtask.framework.service.bdtls.message

import com.baidu.bdtask.framework.service.bdtls.request.BdtlsRequest

data class BdtlsRequestParams(val requestData: String?, val bdtlsRequest: BdtlsRequest?)
