/*
 * Binds one message search hit into a row: the sender's header, the sender's name, the relative
 * time and the highlighted excerpt. Whose picture the header shows depends on whether the current
 * login sent the message. Tapping the row opens the chat with the other party at that message and
 * logs a click event, but only when the row is hosted in SearchActivity.
 */
package com.melrador.im.viewholder

import android.text.Html
import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.im.activity.SearchActivity
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.ex.setUrl
import com.melrador.simba.tracker.searchKeyText
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.InnerUserHeader
import com.melrador.simba.widget.RelativeDateFormat
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import java.util.Date

@LayoutID(layoutId = R.layout.item_search_message)
class SearchMessageViewHolder(val mp: Map<String, Any>, v: View) : MoreViewHolder<SearchMessage>(mp, v) {

    override fun bindData(data: SearchMessage, payloads: List<Any>) {

        // When chatType is 4, the header is drawn from the sender's name rather than from an
        // image.
        if (data.sm.chatType != null && data.sm.chatType == 4) {
            containerView.findViewById<InnerUserHeader>(R.id.message_header).setUserName(data.sm.fromImAccountName.toSafe())
        } else {
            // The login's own header image is used when the login sent the message, otherwise the
            // customer's. If BETA_LOGIN is null and fromImAccount is also null, the two sides
            // compare equal and the login branch is taken.
            val id = if (data.sm.fromImAccount == BETA_LOGIN?.simbaUserId) data.sm.betaHeadImg else data.sm.custHeadImg
            containerView.findViewById<InnerUserHeader>(R.id.message_header).setUrl(id, R.drawable._88888888)
        }

        containerView.findViewById<TextView>(R.id.message_display_name).text = data.sm.fromImAccountName.toSafe()
        containerView.findViewById<TextView>(R.id.message_time).text = RelativeDateFormat.format(Date(data.sm.createTime.toSafe()))
        // The excerpt marks hits with span tags of a given class. These are rewritten to font tags
        // with a color attribute, which Html.fromHtml renders as colored text. Spans with any
        // other class become font tags with no color.
        containerView.findViewById<TextView>(R.id.message_content).text = Html.fromHtml(data.sm.highlightContent.toSafe().replace("<span", "<font").replace("</span>", "</font>").replace("class=\"ai-text-blue\"", "color=\"#4480F3\""))

        containerView.setOnClickListener {
            val context = containerView.context
            // Any other hosting context gets no action on tap.
            when (context) {
                is SearchActivity -> {
                    // Chooses the peer: the recipient when the login sent the message, otherwise
                    // the sender. The session id, message id and time then let the chat open at
                    // this message.
                    val key = if (data.sm.fromImAccount == BETA_LOGIN?.simbaUserId) data.sm.toImAccount else data.sm.fromImAccount
                    context.goChatActivity(
                            key.toSafe(),
                            data.sm.sessionId.toSafe().toSafeInt(),
                            data.sm.messageId.toSafe(),
                            data.sm.createTime.toSafe()
                    )

                    trackerClickEvent("选中消息", "进入客户聊天会话页", searchKeyText.toString(), false, "单个客户聊天记录列表页")

                }
            }
        }


    }
}
