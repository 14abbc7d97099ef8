package com.melrador.simba.tracker

/**
 * 智能应答埋点
 */
fun trackerAnswerClickEvent(eventAnswerBean: EventAnswerBean) {
}
