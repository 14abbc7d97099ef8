/*
 * Connects t-io framing to the app's message callback. encode and decode hand TcpPacket framing to
 * TcpServerEncoder and TcpServerDecoder. handler parses each decoded packet's UTF-8 JSON body into
 * a map and adds the packet's clientMsgId. It then serializes the map back to a string and passes
 * it to ImMessageHandler. Heartbeats reuse one shared packet.
 */
package com.melrador.simba.service.im

import com.alibaba.fastjson.JSON
import com.melrador.simba.service.im.common.Command
import com.melrador.simba.service.im.tcp.TcpPacket
import com.melrador.simba.service.im.tcp.TcpServerDecoder
import com.melrador.simba.service.im.tcp.TcpServerEncoder
import java.nio.ByteBuffer
import java.nio.charset.Charset
import org.tio.client.intf.ClientAioHandler
import org.tio.core.ChannelContext
import org.tio.core.GroupContext
import org.tio.core.intf.AioHandler
import org.tio.core.intf.Packet
import timber.log.Timber

class ImClientAioHandler(private val messageHandler: ImMessageHandler<String>): ClientAioHandler, AioHandler {
    /**
     * 处理消息包
     *
     * @param packet
     * @param channelContext
     */
    override fun handler(packet: Packet, channelContext: ChannelContext) {
        try {
            // A packet that is not a TcpPacket throws ClassCastException here, and the catch
            // passes it on to onThrowable.
            packet as TcpPacket

            Timber.d(JSON.toJSONString(packet))
            // A packet with a null body is ignored, and onMessage is not called for it.
            packet.body?.let {
                // Adding the pair makes a new map where "clientMsgId" replaces any key of that
                // name from the body. For example, body {"a":1} with clientMsgId "x" becomes
                // {"a":1,"clientMsgId":"x"}. A body that is not a JSON object fails to parse and
                // goes to onThrowable.
                val result =  JSON.parseObject(String(it, Charset.forName("utf-8")), Map::class.java) + ("clientMsgId" to packet.clientMsgId)
                JSON.toJSONString(result).let {json ->
                    Timber.d("received =>：${json}")
                    messageHandler.onMessage(json)
                }

            }
        } catch (e: Throwable) {
            // Parse failures and any exception thrown inside onMessage are both reported here
            // instead of going back to t-io.
            messageHandler.onThrowable(e)
        }
    }

    /**
     * 编码
     *
     * @param packet
     * @param groupContext
     * @param channelContext
     * @return
     */
    override fun encode(packet: Packet, groupContext: GroupContext, channelContext: ChannelContext): ByteBuffer {
        return TcpServerEncoder.encode((packet as TcpPacket), groupContext, channelContext)
    }

    /**
     * 解码
     *
     * @param buffer
     * @param limit
     * @param position
     * @param readableLength
     * @param channelContext
     * @return
     */
    override fun decode(buffer: ByteBuffer, limit: Int, position: Int, readableLength: Int, channelContext: ChannelContext): TcpPacket? {
        // Only the buffer and channel are passed on, and the limit, position and readableLength
        // arguments go unused.
        return TcpServerDecoder.decode(buffer, channelContext)
    }

    override fun heartbeatPacket(channelContext: ChannelContext): Packet {
        return heartbeatPacket
    }

    companion object {
        /**
         * One immutable-reference instance is shared by every channel, with a single-byte body.
         */
        private val heartbeatPacket = TcpPacket(Command.COMMAND_HEARTBEAT_REQ, byteArrayOf(0x80.toByte()))
    }

}
