package com.baidu.bdtask.framework.service.bdtls.message

import org.json.JSONObject

/**
 * Stand-in for the task SDK's bdtls message: a part of the handshake written as JSON.
 */
interface BdtlsMessage {
    fun toJsonObject(): JSONObject
}
