/*
 * Message status values copied from MsgStatusEnum when the file loads, plus fixed integer result
 * codes.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.service.im.packets.MsgStatusEnum

/**
 * 动态常量
 */
var RUNNING = MsgStatusEnum.Sending.msgStatus

/**
 * These are var, not const, so any code can reassign them at runtime.
 */
var SEND_SUCCESS = MsgStatusEnum.SendSucc.msgStatus

var SEND_FAILURE = MsgStatusEnum.SendFail.msgStatus

var MSG_CANCEL = MsgStatusEnum.CANCEL_OK.msgStatus

const val COMPLETE = 19

const val SUCCESS = 1

const val FAILURE = -1
