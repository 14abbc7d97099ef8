/*
 * Reacts to connection events from the t-io client. After a successful reconnect it rebuilds a
 * login request from the stored "login" preference and sends it on the new channel. After every
 * successful connect it attaches a fresh ImSessionContext to the channel. Sent packets are only
 * logged, and the other callbacks do nothing.
 */
package com.melrador.simba.service.im

import com.alibaba.fastjson.JSONObject
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.service.im.common.Command
import com.melrador.simba.service.im.packets.LoginReqBody
import com.melrador.simba.service.im.tcp.TcpPacket
import org.tio.client.intf.ClientAioListener
import org.tio.core.ChannelContext
import org.tio.core.Tio
import org.tio.core.intf.Packet
import org.tio.utils.json.Json
import timber.log.Timber

class ConnectAioListener : ClientAioListener {
    /**
     * 连接建立成功后调用
     *
     * @param channelContext
     * @param isConnected
     * @param isReconnect
     */
    override fun onAfterConnected(channelContext: ChannelContext, isConnected: Boolean, isReconnect: Boolean) {
        Timber.d("onAfterConnected channelContext:$channelContext, isConnected:$isConnected, isReconnect:$isReconnect")
        // A failed connect returns here, so no login is sent and no session context is attached to
        // the channel.
        if (!isConnected) return
        if (isReconnect) {
            // Only a reconnect resends the login, and only when the stored "login" object exists
            // and is a BetaLogin; otherwise the connect goes straight on to attaching the session
            // context.
            PrefUtil.getInstance().getPreferencesObj("login")?.let {
                if (it is BetaLogin) {
                    val loginReqBody = LoginReqBody().apply {
                        // simbaUserId must be non-null; a null throws NullPointerException out of
                        // this callback before anything is sent.
                        loginname = it.simbaUserId!!
                        // The password is sent empty and the stored token is carried instead.
                        password = ""
                        token = it.token
                    }
                    val tcpPacket = TcpPacket(
                        command = Command.COMMAND_LOGIN_REQ,
                        body = JSONObject.toJSONBytes(loginReqBody)
                    )
                    // The packet body is the fastjson serialization of the LoginReqBody, and the
                    // result of Tio.send is logged.
                    Timber.d("onAfterConnected =>" + Tio.send(channelContext, tcpPacket))
                }
            }
        }
        // This runs after the login send, on first connects and reconnects alike, so each
        // connected channel gets its own new ImSessionContext.
        channelContext.set(ImSessionContext())
    }

    /**
     * 消息包发送之后调用
     *
     * @param channelContext
     * @param packet
     * @param isSentSuccess
     */
    override fun onAfterSent(channelContext: ChannelContext, packet: Packet, isSentSuccess: Boolean) {
        Timber.d("onAfterSent channelContext:$channelContext, packet:${Json.toJson(packet)}, isSentSuccess:$isSentSuccess")
    }

    override fun onAfterDecoded(channelContext: ChannelContext, packet: Packet, packetSize: Int) {}
    override fun onAfterHandled(channelContext: ChannelContext, packet: Packet, cost: Long) {}
    override fun onAfterReceivedBytes(channelContext: ChannelContext, receivedBytes: Int) {}
    override fun onBeforeClose(channelContext: ChannelContext, throwable: Throwable, remark: String, isRemove: Boolean) {}

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {

        }
    }

}
