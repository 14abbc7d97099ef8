/*
 * Writes a TcpPacket into a ByteBuffer sized to its exact length: version, mask, optional synSeq,
 * command byte, 4-byte length, then the body. The mask is built by passing each ImPacket encode
 * helper the previous helper's result. Version and mask are also stored back on the packet.
 */
package com.melrador.simba.service.im.tcp

import com.melrador.simba.service.im.common.ImPacket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.tio.core.ChannelContext
import org.tio.core.GroupContext

/**
 * @desc tcp协议编码类
 *
 * [1字节protocolVersion] +
 * [1字节保护位 ] +
 * [4字节synSeq(可选)] +
 * [1字节command]+
 * [4字节body长度] +
 * [body字节]
 *
 * 保护位:
 * 是否加密，是否压缩，是否有synSeq，是否4字节长度
 *
 */
object TcpServerEncoder {
    fun encode(tcpPacket: TcpPacket, groupContext: GroupContext?, channelContext: ChannelContext): ByteBuffer {
        val body = tcpPacket.body
        val bodyLength = if (body != null) body.size else 0
        // synSeq must be non-null. A value above 0 adds the 4-byte synSeq field, and 0 or less
        // leaves it out.
        val hasSynSeq = tcpPacket.synSeq!! > 0
        val command = tcpPacket.command
        // 计算协议掩码
        val encrypt = ImPacket.encodeEncrypt(1.toByte(), true) //是否加密
        val compress = ImPacket.encodeCompress(encrypt, true)
        val hasSynSeqByte = ImPacket.encodeHasSynSeq(compress, hasSynSeq)
        val bodyLenByte = ImPacket.encode4ByteLength(hasSynSeqByte, true)

        // protocol_mask
        val mask = bodyLenByte
        tcpPacket.version = 1
        tcpPacket.mask = mask
        // 固定头部 version(1) + mask(1) + command(1) + 长度(4)，有 synSeq 时再加 4 字节
        val allocate = ByteBuffer.allocate((if (hasSynSeq) 6 else 2) + (bodyLength + 5))
        //设置字节序
        allocate.order(groupContext?.byteOrder ?: ByteOrder.BIG_ENDIAN)
        // Example: a 10-byte body with synSeq gives 6 + 15 = 21 bytes, which is 1+1+4+1+4+10.
        allocate.put(tcpPacket.version)
        allocate.put(tcpPacket.mask)
        if (hasSynSeq) {
           allocate.putInt(tcpPacket.synSeq!!)
        }
        // A null command is written as 0, and command.number is truncated to one byte.
        allocate.put(if (command != null) command.number.toByte() else 0.toByte())
        allocate.putInt(bodyLength)
        if (body != null) {
            allocate.put(body)
        }
        return allocate
    }
}
