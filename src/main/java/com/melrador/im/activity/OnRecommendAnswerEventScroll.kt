/*
 * Asks the chat activity to scroll its conversation to the end.
 */
package com.melrador.im.activity

class OnRecommendAnswerEventScroll(private val activity: ChatActivity) {

    fun run() {
        activity.scrollToEnd()
    }
}
