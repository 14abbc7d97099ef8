/*
 * Heartbeat request body that carries a single byte.
 */
package com.melrador.simba.service.im.packets

/**
 * 心跳请求数据体
 */
class HeartbeatBody : Message {


    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private var hbbyte: Byte = 0

    constructor()

    constructor(hbbyte: Byte) {
        this.hbbyte = hbbyte
    }

    fun getHbbyte(): Byte {
        return hbbyte
    }

    /**
     * Returns this so that calls can be chained.
     */
    fun setHbbyte(hbbyte: Byte): HeartbeatBody {
        this.hbbyte = hbbyte
        return this
    }

    companion object {

        private const val serialVersionUID = -1773817279179288833L
    }
}
