/*
 * Handshake request body that carries a single byte.
 */
package com.melrador.simba.service.im.packets

/**
 * 类描述: 握手请求数据体
 */
class HandshakeBody : Message {
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private var hbyte: Byte = 0

    constructor()

    constructor(hbyte: Byte) {
        this.hbyte = hbyte
    }

    fun getHbyte(): Byte {
        return hbyte
    }

    /**
     * Returns this so that calls can be chained.
     */
    fun setHbyte(hbyte: Byte): HandshakeBody {
        this.hbyte = hbyte
        return this
    }


    companion object {

        private const val serialVersionUID = 4493254915372077140L
    }
}
