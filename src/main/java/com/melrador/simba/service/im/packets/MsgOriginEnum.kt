/*
 * Origin of a message, looked up from a numeric code: 1 is WE_CHAT and 0 is SIMBA_APP.
 */
package com.melrador.simba.service.im.packets

/**
 * 消息来源
 */
enum class MsgOriginEnum(number: Int?) {

    /*** 微信号 */
    WE_CHAT(1),

    /*** APP客户端 */
    SIMBA_APP(0);


    val number: Int?

    init {
        this.number = number
    }

    companion object {

        fun valueOf(value: Int?): MsgOriginEnum? {
            // A null argument throws a NullPointerException on !!, and any number other than 0 or
            // 1 returns null from forNumber.
            return forNumber(value!!)
        }

        fun forNumber(value: Int): MsgOriginEnum? {
            when (value) {
                0 -> return SIMBA_APP
                1 -> return WE_CHAT
                else -> return null
            }
        }
    }
}
