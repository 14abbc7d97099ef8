/*
 * Handles taps on items of the long-press message menu. It closes the bubble popup, takes the
 * pressed message from the tag on the popup's content view, and acts on the tapped MsMenu id: copy
 * the text, recall, download media, forward, add a to-do, mark a voice message as shown, or enter
 * multi-select mode. Every tap, even one whose id matches no branch, is then reported through
 * trackerClickEventBase with a label and the message text. The tag is the only link to the pressed
 * message, so the popup must set it before any item is tapped.
 */
package com.melrador.im.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toast
import com.melrador.im.viewholder.isSelectForMultiSend
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.imcore.msg.VoiceMsgType
import com.melrador.saasapp.R
import com.melrador.simba.ex.showLoading
import com.melrador.simba.utils.DownloadUtil
import com.melrador.simba.viewholder.MsMenu
import com.melrador.simba.widget.InputLayout
import com.werb.library.action.MoreClickListener
import kotlinx.coroutines.launch

/**
 * 长按消息弹出菜单的点击监听
 */
class ChatMenuClickListener(val activity: ChatActivity) : MoreClickListener() {
    override fun onItemClick(view: View, position: Int) {
        activity.mBubblePopupWindow?.dismiss()
        // The item at position is cast to MsMenu, so any other kind of adapter item throws
        // ClassCastException here.
        val menu: MsMenu = activity.messageMenuAdapter.getData(position) as MsMenu
        val clipboard: ClipboardManager
        var imageUrl: String
        val tag: Any? = activity.mBubblePopupWindow?.contentView?.tag
        // This text is only for tracking: it falls back to a fixed placeholder when the tag is not
        // a ChatBody or its content is null.
        val message = "消息内容：" + if (tag is ChatBody && tag.content != null) tag.content else "[非文本消息]"
        // Stays empty when menu.id matches no branch, and an empty label is still sent to the
        // tracker.
        var clickName = ""
        when (menu.id) {
            2 -> {
                clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // When the tag is not a ChatBody the clip text is null, yet the toast below still
                // shows.
                val clip = ClipData.newPlainText(
                    "text",
                    if (tag is ChatBody) tag.content else null
                )
                clipboard.setPrimaryClip(clip)
                activity.getString(R.string.copy_has).toast()
                clickName = "复制"
            }
            -1 -> {
                clickName = "撤销"
                if (tag is ChatBody) {
                    val id = tag.id
                    if (id != null) {
                        // The loading indicator and the recall request only happen for a ChatBody
                        // that has a non-null id.
                        showLoading()
                        activity.chatSessionViewModel.regerMessage(id)
                    }
                }
            }
            7 -> {
                clickName = "保存"
                if (tag is ChatBody) {
                    // A video supplies its HD URL and sets isVideo, and an image supplies its HD
                    // URL as a photo. Any other message leaves imageUrl empty and shows the
                    // missing-link toast.
                    var isVideo = false
                    if (tag is VideoMsgType) {
                        imageUrl = tag.fileHdUrl
                        isVideo = true
                    } else imageUrl = ""
                    if (tag is ImgMsgType) {
                        imageUrl = tag.fileHdUrl
                    }
                    if (imageUrl.isNotEmpty()) {
                        DownloadUtil.downloadFile(
                            isVideo,
                            imageUrl,
                            activity
                        )
                    } else {
                        "文件链接不存在！".toast()
                    }
                }
            }
            8 -> {
                clickName = "点击转发-进入选择客户页"
                if (tag is ChatBody) {
                    // listSelect is reused to carry this one message, so clearing it first makes
                    // the "single" forward hold only the pressed message.
                    activity.listSelect.clear()
                    activity.listSelect.add(tag)
                    SelectSessionActivity.start(
                        activity,
                        "single",
                        activity.listSelect
                    )
                }
            }
            6 -> {
                clickName = "添加待办"
                // A message without an id is never added as a to-do.
                if (tag is ChatBody && tag.id != null) {
                    activity.chatSessionViewModel.addBacklog(tag)
                }
            }
            3 -> {
                clickName = "转文字"
                if (tag is VoiceMsgType) {
                    // Runs in the activity's coroutine scope and only for voice messages; other
                    // types do nothing.
                    activity.launch { markVoiceMessageShownFromMenu(tag) }
                }
            }
            9 -> {
                clickName = "点击多选-选择消息"
                // Clears any earlier selection and sets the shared multi-select flag. Every row is
                // then redrawn so it can reflect the flag.
                activity.listSelect.clear()
                isSelectForMultiSend = true
                activity.chatAdapter.notifyDataSetChanged()
                //显示多选消息处理的布局
                val vMessageInput: InputLayout =
                    activity.findViewById<InputLayout>(R.id.message_input)
                // Swaps the input bar for the multi-send bar; both of its buttons get listeners
                // built from this menu listener.
                vMessageInput.visibility = View.GONE
                val vMultiSend = activity.findViewById<LinearLayout>(R.id.ll_multi_send)
                vMultiSend.show()
                val tvMultiSend: TextView = activity.findViewById<TextView>(R.id.tv_multi_send)
                tvMultiSend.setOnClickListener(MultiSelectClickListener(this@ChatMenuClickListener))
                val tvMultiClose: TextView = activity.findViewById<TextView>(R.id.tv_multi_close)
                tvMultiClose.setOnClickListener(CancelMultiSelectClickListener(this@ChatMenuClickListener))
            }
        }
        activity.trackerClickEventBase(
            "长按消息",
            clickName,
            message
        )
    }
}
