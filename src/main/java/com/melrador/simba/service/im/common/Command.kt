/*
 * Lists the IM protocol commands with their wire numbers and maps a number back to its command.
 * Any unlisted number falls back to COMMAND_UNKNOW. It also nests a serializable Message with an
 * abstract, self-typed builder whose setters return the concrete builder type so calls can be
 * chained.
 */
package com.melrador.simba.service.im.common

import com.alibaba.fastjson.JSONObject
import java.io.Serializable

enum class Command(val number: Int) {

    /**
     * 未知
     */
    COMMAND_UNKNOW(0x00),

    /**
     * 握手请求
     */
    COMMAND_HANDSHAKE_REQ(0x01),

    /**
     * 握手响应
     */
    COMMAND_HANDSHAKE_RESP(0x02),

    /**
     * 鉴权请求
     */
    COMMAND_AUTH_REQ(0x03),

    /**
     * 鉴权响应
     */
    COMMAND_AUTH_RESP(0x04),

    /**
     * 登录请求
     */
    COMMAND_LOGIN_REQ(0x05),

    /**
     * 登录响应
     */
    COMMAND_LOGIN_RESP(0x06),

    /**
     * 加入群请求
     */
    COMMAND_JOIN_GROUP_REQ(0x07),

    /**
     * 加入群响应
     */
    COMMAND_JOIN_GROUP_RESP(0x08),

    /**
     * 加入群通知
     */
    COMMAND_JOIN_GROUP_NOTIFY_RESP(0x09),

    /**
     * 退出群通知
     */
    COMMAND_EXIT_GROUP_NOTIFY_RESP(0x0A),

    /**
     * 聊天请求
     */
    COMMAND_CHAT_REQ(0x0B),

    /**
     * 聊天响应
     */
    COMMAND_CHAT_RESP(0x0C),

    /**
     * 心跳请求
     */
    COMMAND_HEARTBEAT_REQ(0x0D),

    /**
     * 关闭请求
     */
    COMMAND_CLOSE_REQ(0x0E),

    /**
     * 撤回消息请求
     */
    COMMAND_CANCEL_MSG_REQ(0x0F),

    /**
     * 撤回消息响应
     */
    COMMAND_CANCEL_MSG_RESP(0x10),

    /**
     * 获取用户信息请求
     */
    COMMAND_GET_USER_REQ(0x11),

    /**
     * 获取用户信息响应
     */
    COMMAND_GET_USER_RESP(0x12),

    /**
     * 获取未读消息请求
     */
    COMMAND_GET_MESSAGE_REQ(0x13),

    /**
     * 获取未读消息响应
     */
    COMMAND_GET_MESSAGE_RESP(0x14),

    /**
     * The numbering has gaps: 0x15, 0x17, 0x19 and 0x1B to 0x1D have no entry, so those numbers
     * resolve to COMMAND_UNKNOW.
     */
    COMMAND_LIST_FRIEND_CYCLE_RESP(0x16),

    COMMAND_GET_FILE_URL_RESP(0x18),

    COMMAND_GET_MESSAGE_REGET_RESP(0x1A),

    COMMAND_QOS_REQ(0x1E),

    COMMAND_QOS_RES(0x1F);

    companion object {
        /**
         * This overloads the enum's built-in valueOf(String) with an Int version that is the same
         * as forNumber.
         */
        fun valueOf(value: Int) = forNumber(value)
        fun forNumber(value: Int): Command {
            // A linear scan returns the first match. For example, forNumber(0x0D) gives
            // COMMAND_HEARTBEAT_REQ and forNumber(0x15) gives COMMAND_UNKNOW.
            for (theCommand in Command.values()) {
                if (theCommand.number == value) {
                    return theCommand
                }
            }
            return COMMAND_UNKNOW
        }
    }

    class Message : Serializable {
        lateinit var id: String
        var cmd: Int? = null
        lateinit var extras: JSONObject
        var createTime: Long? = null
        /**
         * Serializes this message's properties to JSON bytes with fastjson.
         */
        fun toByte(): ByteArray = JSONObject.toJSONBytes(this)

        /**
         * B is the concrete builder subclass, so each setter returns that type and subclass
         * methods can still be chained after it.
         */
        abstract class Builder<T : Message, B : Builder<T, B>> {
            protected lateinit var id: String
            protected var cmd: Int? = null
            protected var extras: JSONObject? = null
            protected var createTime: Long? = null
            // getThis() is called while the base Builder is being constructed, before the
            // subclass's own fields are initialized, so an override must not depend on them.
            private val theBuilder: B = getThis()


            protected abstract fun getThis(): B
            abstract fun build(): T

            fun setId(id: String): B {
                this.id = id
                return theBuilder
            }

            fun setCmd(cmd: Int?): B {
                this.cmd = cmd
                return theBuilder
            }

            // A null value is skipped without creating extras. The JSONObject is created lazily on
            // the first non-null value, and a repeated key overwrites the earlier one.
            fun addExtra(key: String, value: Any?): B {
                if (value == null) {
                    return theBuilder
                }
                if (null == this.extras) {
                    this.extras = JSONObject()
                }
                this.extras!![key] = value
                return theBuilder
            }

            fun setCreateTime(createTime: Long?): B {
                this.createTime = createTime
                return theBuilder
            }
        }

        companion object {
            private const val serialVersionUID = -6375331164604259933L
        }
    }
}
