/*
 * Forwards a smart-answer tracking bean to trackerAnswerClick.
 */
package com.melrador.simba.tracker


import com.melrador.commonlib.CommonLibInit

/**
 * 智能应答埋点
 */
fun trackerAnswerClickEvent(eventAnswerBean: EventAnswerBean) {
    // Context comes from the application, not the caller.
    trackerAnswerClick(CommonLibInit.getApplication(), eventAnswerBean)
}
