/*
 * A no-argument callback that opens the contact detail page through the activity held by the given
 * task.
 */
package com.melrador.im.activity

/**
 * 跳转到联系人详情页事件
 */
internal class ChatActivityJumpToContactDetailAction(private val task: ChatActivityLoadUserInfo) :
    () -> Unit {
    override fun invoke() {
        jumpToContactDetail()
    }

    private fun jumpToContactDetail() {
        task.activity.jumpContactDetailPage()
    }
}
