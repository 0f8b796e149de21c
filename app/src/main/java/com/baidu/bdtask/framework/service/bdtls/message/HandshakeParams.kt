/*
 * Holds the state of one handshake: the ClientHello sent and the encoded DH public key, which are
 * fixed once built, and the ServerHello, which can be set after construction through
 * setServerHello.
 */
package com.baidu.bdtask.framework.service.bdtls.message

import com.baidu.bdtask.framework.service.bdtls.message.HandshakeMessages.ClientHello
import com.baidu.bdtask.framework.service.bdtls.message.HandshakeMessages.ServerHello

data class HandshakeParams(
    private val clientHello: ClientHello? = null,
    private var serverHello: ServerHello? = null,
    private val encodeDHPublicKey: ByteArray? = null

) {

    fun setServerHello(serverHello: ServerHello?) {
        this.serverHello = serverHello
    }
}
