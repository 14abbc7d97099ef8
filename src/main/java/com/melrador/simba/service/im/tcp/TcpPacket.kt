/*
 * ImPacket for TCP that adds version and mask bytes. TcpServerEncoder.encode writes both fields on
 * the packet, so they stay 0 until the packet has been encoded.
 */
package com.melrador.simba.service.im.tcp

import com.melrador.simba.service.im.common.Command
import com.melrador.simba.service.im.common.ImPacket

/**
 * TCP 协议包，额外携带协议版本号和协议掩码
 */
class TcpPacket : ImPacket {
    var version: Byte = 0

    var mask: Byte = 0

    constructor()

    constructor(command: Command, body: ByteArray) : super(command, body)

    constructor(body: ByteArray) : super(body)

    companion object {

        private const val serialVersionUID = -4283971967100935982L
    }
}
