/*
 * Message delivery status, with a numeric code for each state; the codes do not follow declaration
 * order.
 */
package com.melrador.simba.service.im.packets

/**
 * 消息状态
 */
enum class MsgStatusEnum constructor(msgStatus: Int) {

    Sending(10),

    /**
     * 取消成功
     */
    CANCEL_OK(20),

    /**
     * 发送成功
     */
    SendSucc(50),

    /**
     * 发送失败
     */
    SendFail(30),

    /**
     * 数据过期
     */
    DATA_EXPIRE(60);

    val msgStatus: Int

    init {
        this.msgStatus = msgStatus
    }

    companion object {


        /**
         * Returns the numeric code of the given status; for example, SendFail gives 30.
         */
        fun valueOf(msgStatusEnum: MsgStatusEnum): Int {
            return msgStatusEnum.msgStatus
        }
    }


}
