/*
 * Opens a chat when a row of the recent-contact list is tapped. Rows that are not a
 * ChatSessionEntity, and taps while the fragment has no context, do nothing. For a session, it
 * sets the fragment's currentImAccount to the peer, clears that session's unread count, starts
 * ChatActivity and posts RecentDeleteUnReadPosition, in that order. It then records analytics
 * inside a launchIO block.
 */
package com.melrador.im.fragment

import android.view.View
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.im.activity.ChatActivity
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.RecentDeleteUnReadPosition
import com.melrador.simba.ex.launchIO
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.werb.library.action.MoreClickListener
import java.util.HashMap

/**
 * 会话页面-跳转聊天
 */
class RecentContactItemClickListener(private val list: RecentContactList): MoreClickListener() {

    override fun onItemClick(view: View, position: Int) {
        if (list.moreAdapter.getData(position) is ChatSessionEntity) {
            val chatSessionEntity = list.moreAdapter.getData(position) as ChatSessionEntity
            list.context?.let {
                // The peer is the side that is not the logged-in user. If toImAccount equals
                // BETA_LOGIN's simbaUserId, fromImAccount is used; otherwise toImAccount is used.
                // When BETA_LOGIN is null, the comparison is against null.
                list.currentImAccount =
                    toSafe(if (chatSessionEntity.toImAccount == BETA_LOGIN?.simbaUserId) chatSessionEntity.fromImAccount else chatSessionEntity.toImAccount)
                list.clearSingleCount(chatSessionEntity)
                ChatActivity.start(list.activity, chatSessionEntity)
                sendPost(RecentDeleteUnReadPosition(chatSessionEntity))
            /*数据打点*/
                launchIO {
                    setEventCustomId(toSafe(chatSessionEntity.toImAccount).toString())
                    setEventCustomName(toSafe(chatSessionEntity.user?.displayName))
                    list.trackerClickEventBase("选择客户", "进入客户聊天会话页")
                    val properties: MutableMap<String, Any> = HashMap()
                    // Maps sessionType to a chat label: 4 is colleague, 1 or 5 is group chat, and
                    // 6 is system notice. Any other value becomes customer, so type 5 gives group
                    // chat and type 2 gives customer.
                    properties["chatType"] = when (chatSessionEntity.sessionType) {
                        4 -> {
                            "同事"
                        }
                        1, 5 -> {
                            "群聊"
                        }
                        6 -> {
                            //系统通知
                            "系统通知"
                        }
                        else -> {
                            "客户"
                        }
                    }
                    // The tenant fields come from BETA_LOGIN when the block runs, not from the
                    // session.
                    properties["tenantId"] = toSafe(BETA_LOGIN?.tenant?.tenantId)
                    properties["tenantName"] = toSafe(BETA_LOGIN?.tenant?.fullName)
                    AnalyticsManager.getInstance()
                        .trackPageEvent("首页-消息", "action_start_chat","打开聊天会话", properties)
                }
            }
        }
    }
}
