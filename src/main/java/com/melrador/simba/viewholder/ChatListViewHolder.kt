package com.melrador.simba.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.view.NiceImageView
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.db.LocalStatus
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.ex.setUrl
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.utils.MsgShowUtil
import com.melrador.simba.widget.RelativeDateFormat
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import org.greenrobot.greendao.DaoException
import java.util.Date

/**
 * Chat session row: avatar, name and order status over the newest message (or the saved draft),
 * its time and the unread count; the whole row is registered for clicks.
 */
@LayoutID(layoutId = R.layout.item_chat_list)
class ChatListViewHolder(values: MutableMap<String, Any>, containerView: View) :
    MoreViewHolder<ChatSessionEntity>(values, containerView) {

    override fun bindData(data: ChatSessionEntity, payloads: List<Any>) {
        containerView.findViewById<NiceImageView>(R.id.chat_logo).setUrl(data.headImg, R.mipmap.avatar_default)
        containerView.findViewById<TextView>(R.id.chat_title).text = data.sessionName
        containerView.findViewById<TextView>(R.id.tv_status).text = data.orderStatusDesc
        // Payloads (a read receipt, an upload's progress) change the message's state, which the
        // row shows, so every bind draws the whole row.
        val message = data.chatMessage
        // A session that no DAO has loaded holds no draft until the chat posts one.
        val draft = try {
            data.draft?.draft
        } catch (e: DaoException) {
            null
        }
        val body = when {
            draft.isNotNull() -> "<font color=\"#F43430\">[草稿]</font> ${TextUtils.htmlEncode(draft)}"
            message == null -> ""
            message.from == BETA_LOGIN?.simbaUserId -> "${state(message.id, message.localStatus, message.readState)} ${TextUtils.htmlEncode(MsgShowUtil.getLastMessage(message))}"
            else -> TextUtils.htmlEncode(MsgShowUtil.getLastMessage(message))
        }
        containerView.findViewById<TextView>(R.id.chat_body).text = Html.fromHtml(body)
        containerView.findViewById<TextView>(R.id.chat_time).text =
            message?.createTime?.let { RelativeDateFormat.format(Date(it)) } ?: ""
        val unread = containerView.findViewById<TextView>(R.id.chat_unread)
        // The count is the peer's unread messages in the IM database, so a bind after a new message
        // or after reading shows it. Every state is set on each bind, so a reused row shows no count
        // of the session before.
        val unReadCount = IMDataBase.queryOneUnRead(data.toImAccount.toSafe())
        if (unReadCount > 0) {
            unread.text = unReadCount.toString()
            unread.show()
        } else {
            unread.hide()
        }
        addOnClickListener(containerView)
    }

    /**
     * The label of one's own message, as the chat's rows show it: the sending and failed states
     * only for a local message, one without a server id.
     */
    private fun state(id: String?, localStatus: Int?, readState: Int?): String = when (localStatus.takeIf { id == null }) {
        LocalStatus.UNSEND.status, LocalStatus.SEND.status, LocalStatus.UPLOADING.status -> "<font color=\"#4480f3\">[发送中]</font>"
        LocalStatus.SEND_ERROR.status, LocalStatus.SEND_TIME_OUT.status -> "<font color=\"#F43430\">[失败]</font>"
        else -> if (readState == 1) "<font color=\"#b2b2b2\">[已读]</font>" else "<font color=\"#4480F3\">[未读]</font>"
    }
}
