package com.melrador.simba.tracker

import android.content.Context

import com.melrador.commonlib.CommonLibInit

/**
 * 智能应答埋点
 */
fun trackerAnswerClickEvent(eventAnswerBean: EventAnswerBean) {
    trackerAnswerClick(CommonLibInit.getApplication() as Context, eventAnswerBean)
}
