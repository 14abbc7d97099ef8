/*
 * Binds an aggregated message search hit to item_search_session. The header image depends on
 * sessionType. The match count decides two things: the body shows either a count line or the
 * highlighted hit text, and a click opens either the session's message list or the chat at the
 * matched message. Clicks act only when the row's context is a SearchActivity, whose methods and
 * tracker fields they use.
 */
package com.melrador.im.viewholder

import android.text.Html
import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.utils.TextDecorator
import com.melrador.im.activity.SearchActivity
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.SessionName
import com.melrador.simba.ex.setUrl
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.tracker.searchKeyText
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.InnerUserHeader
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_session)
class SearchSessionViewHolder(val mp: Map<String, Any>, v: View) : MoreViewHolder<SearchSession>(mp, v) {

  override fun bindData(data: SearchSession, payloads: List<Any>) {
    // Type 4 names the header from the session, 6 shows a fixed notice icon, 2 loads the avatar
    // URL; any other type sets nothing on the header here.
    when (data.es.sessionType) {
      4 -> {
        containerView.findViewById<InnerUserHeader>(R.id.session_header).userName = data.es.SessionName()
      }
      6 -> {
        containerView.findViewById<InnerUserHeader>(R.id.session_header).setImageResource(R.drawable.system_notice_icon)
      }
      2 -> {
        containerView.findViewById<InnerUserHeader>(R.id.session_header).setUrl(data.es.avatar.toSafe())
      }
    }
    // With a count of 3 the body reads "3条相关聊天记录", and a click opens that session's message list
    // instead of a chat.
    if (data.es.count.toSafe() > 1) {
      containerView.findViewById<TextView>(R.id.session_content).text = "${data.es.count.toSafe()}条相关聊天记录"
    } else {
      // Rewrites the hit's highlight markup into tags Html.fromHtml can colour, e.g. <span
      // class="ai-text-blue">foo</span> becomes <font color="#4480F3">foo</font>.
      containerView.findViewById<TextView>(R.id.session_content).text =
        Html.fromHtml(data.es.hitContent.toSafe().replace("<span", "<font").replace("</span>", "</font>").replace("class=\"ai-text-blue\"", "color=\"#4480F3\""))
    }

    containerView.setOnClickListener {
      (containerView.context as? SearchActivity)?.apply {
        setEventCustomId(data.es.customerSimbaId.toSafe())
        setEventCustomName(data.es.SessionName())
        if (data.es.count.toSafe() > 1) {
          showMoreMessage(data.searchText, data.es.sessionId.toSafe(), data.es.SessionName(), data.es.avatar)
          trackerClickEvent("选中聊天记录-某个客户", "进入单个客户聊天记录列表页", searchKeyText.toString(), false, "消息结果列表页", false)
        } else {
          goChatActivity(
            (if (data.es.fromImAccount == BETA_LOGIN?.simbaUserId) data.es.toImAccount else data.es.fromImAccount).toSafe(),
            data.es.sessionId.toSafe().toSafeInt(),
            data.es.messageId.toSafe(),
            data.es.message?.createTime.toSafe()
          )
          trackerClickEvent("选中聊天记录-某个客户", "进入客户聊天会话页", searchKeyText.toString(), false, "消息结果列表页", false)
        }
      }
    }

    containerView.findViewById<TextView>(R.id.session_display_name).text = data.es.SessionName()

    // Highlights data.searchText inside the session name with colorAccent.
    containerView.findViewById<TextView>(R.id.session_display_name)?.apply {
      TextDecorator.decorate(this, data.es.SessionName())
        .setTextColor(com.melrador.R.color.colorAccent, data.searchText)
        .build()
    }
  }
}
