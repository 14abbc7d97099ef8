/*
 * Base class for the packet bodies. It holds a message id, a client id, a command number, a server
 * time and an extras dictionary. toByte turns the whole object into JSON bytes for sending.
 */
package com.melrador.simba.service.im.packets

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.melrador.imcore.impacket.packets.ChatBody

import java.io.Serializable

/**
 * 类描述:Message
 */
open class Message : Serializable {

    /**
     * 客户端消息id（全局唯一标识）
     */
    var id: String? = null

    /**
     * msgId :客户端消息id（全局唯一标识）
     */
    var clientMsgId: String? = null

    /**
     * 消息头部命令，每个请求和响应必须有个命令字
     */
    var cmd: Int? = null

    /**
     * 服务器端时间，单位毫秒
     */
    var createTime: Long? = null


    /**
     * 扩展的JSON字典
     */
    var extras: JSONObject? = null

    var qosDataIos: List<ChatBody>? = null

    /**
     * Serializes with fastjson's JSON.toJSONBytes using the runtime class. Subclass properties
     * that have getters are therefore included alongside the fields here.
     */
    fun toByte(): ByteArray {
        val str = JSON.toJSONBytes(this)
        return str
    }

    companion object {

        private const val serialVersionUID = -6375331164604259933L
    }
}
