package com.melrador.simba.service.im.tcp

import com.melrador.simba.service.im.common.Command
import com.melrador.simba.service.im.common.ImPacket
import java.nio.ByteBuffer
import org.tio.core.ChannelContext

/**
 * @desc tcp协议解码类, the reverse of TcpServerEncoder:
 * [1字节protocolVersion] + [1字节保护位] + [4字节synSeq(可选)] + [1字节command] + [2或4字节body长度] + [body字节]
 *
 * Returns null while the buffer does not yet hold the whole packet, so t-io waits for more bytes.
 */
object TcpServerDecoder {
    fun decode(buffer: ByteBuffer, channelContext: ChannelContext): TcpPacket? {
        if (buffer.remaining() < 2) {
            return null
        }
        val version = buffer.get()
        val mask = buffer.get()
        val hasSynSeq = ImPacket.decodeHasSynSeq(mask)
        val is4ByteLength = ImPacket.decode4ByteLength(mask)
        val headerRest = (if (hasSynSeq) 4 else 0) + 1 + (if (is4ByteLength) 4 else 2)
        if (buffer.remaining() < headerRest) {
            return null
        }
        val synSeq = if (hasSynSeq) buffer.int else 0
        val command = Command.forNumber(buffer.get().toInt() and 0xFF)
        val bodyLength = if (is4ByteLength) buffer.int else buffer.short.toInt() and 0xFFFF
        if (bodyLength < 0 || buffer.remaining() < bodyLength) {
            return null
        }
        val body = if (bodyLength > 0) ByteArray(bodyLength).also { buffer.get(it) } else null
        val packet = TcpPacket()
        packet.version = version
        packet.mask = mask
        packet.synSeq = synSeq
        packet.command = command
        packet.body = body
        return packet
    }
}
