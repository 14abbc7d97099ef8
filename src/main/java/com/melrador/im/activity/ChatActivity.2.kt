package com.melrador.im.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.im.viewholder.TipChatBody
import com.melrador.im.viewholder.TipLinkChatBody
import com.melrador.im.viewholder.isSelectForMultiSend
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.impacket.packets.RespBody
import com.melrador.imcore.msg.ChangeWxMsgType
import com.melrador.imcore.msg.ChatWindowNoticationMsgType
import com.melrador.imcore.msg.ExpressionMsgType
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.LinkImgMsgType
import com.melrador.imcore.msg.LinkRouterMsgType
import com.melrador.imcore.msg.LinkTextMsgType
import com.melrador.imcore.msg.RegretMsgType
import com.melrador.imcore.msg.SystemNoticationMsgType
import com.melrador.imcore.msg.SystemYearMsgType
import com.melrador.imcore.msg.TextMsgType
import com.melrador.imcore.msg.UnKnowMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.imcore.msg.VoiceMsgType
import com.melrador.saasapp.R
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.activity.FunctionResult
import com.melrador.simba.activity.VideoActivity
import com.melrador.simba.api.SingleRunner
import com.melrador.simba.api.domain.BetaUserInfoResponse
import com.melrador.simba.api.domain.ChatDraftRefresh
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.ex.launchUI
import com.melrador.simba.fragment.EmojiFragment
import com.melrador.simba.fragment.MessageInputTypesFragment
import com.melrador.simba.fragment.PanelVoiceFragment
import com.melrador.simba.greendao.ChatDraft
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.sql.ChatDraftDaoSql
import com.melrador.simba.viewholder.Footer
import com.melrador.simba.viewmodel.ChatSessionViewModel
import com.melrador.simba.widget.InputLayout
import com.melrador.simba.widget.adaption.LoadMoreListener
import com.melrador.simba.widget.audiorecord.PercentAudioPlayerManager
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import io.karn.notify.Notify
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class ChatActivity : BaseActivity(), FunctionCallback, OnComplainsListener {
    companion object {
        fun start(
            context: Context,
            data: ChatSessionEntity,
            title: String? = null,
            chatId: String? = null,
            url: String? = null,
            desc: String? = null,
            image: String? = null
        ) {
            launchUI {
                var intent = Intent()
                intent.putExtra("session", data)
                intent.putExtra("title", title)
                intent.putExtra("chatId", chatId)
                intent.putExtra("url", url)
                // desc and image travel under the keys "content" and "pic". Whoever reads the
                // extras must use these keys, not the parameter names.
                intent.putExtra("content", desc)
                intent.putExtra("pic", image)
                intent.setClass(context, ChatActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    lateinit var chatSession: ChatSessionEntity
    val singleRunner = SingleRunner()
    private lateinit var chatSessionViewModel: ChatSessionViewModel
    private var mBubblePopupWindow: BubblePopupWindow? = null
    var lastClickTitleTime: Long = 0
    var lastFixTime: Long = 0
    private var userInfoResponse: BetaUserInfoResponse? = null

    override fun onResume() {
        super.onResume()
        launch(Dispatchers.IO) {
            onResumeBlock(this@ChatActivity)
        }
        try {
            // A non-numeric toImAccount makes toInt() throw, and the catch below then skips the
            // unread reset and resumeMainBlock as well. A null account skips only the cancel. The
            // numeric account is the notification id.
            chatSession.toImAccount?.toInt()?.let { Notify.cancelNotification(it) }
            launch(Dispatchers.IO) {
                IMDataBase.upDateUnRead(chatSession.toImAccount.toString())
                // Runs only after the unread count has been written, so resumeMainBlock works with
                // the updated count.
                launch(Dispatchers.Main) {
                    resumeMainBlock()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val contentClickListener = object : MoreClickListener() {
        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            // The input panel is closed before any action, so it is not left open behind a new
            // page.
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            when {
                // In multi-send mode a tap selects the row, and the contact or answer navigation
                // is skipped.
                isSelectForMultiSend() -> {
                    val chatBody = chatAdapter.getData(position) as ChatBody
                    multiSelect(chatBody, position)
                }
                else -> {
                    when (view.id) {
                        R.id.contact_text_view -> {
                            jumpContactDetailPage()
                        }
                        R.id.text_view -> {
                            val textMsgType = chatAdapter.getData(position) as TextMsgType
                            jumpAnswerPage(textMsgType)
                        }
                    }
                }
            }
        }

        override fun onItemLongClick(view: View, position: Int): Boolean {
            // The cast assumes this listener is only bound to rows holding a TextMsgType. Any
            // other item throws ClassCastException.
            val data = chatAdapter.getData(position) as TextMsgType
            toMenu2(data)
            showMenuBubble(view, data)
            return true
        }
    }

    private val menuClickListener = ChatMenuClickListener(this)

    private val videoClickListener = object : MoreClickListener() {
        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            if (view.id == R.id.contact_text_view) {
                jumpContactDetailPage()
            } else {
                val data = chatAdapter.getData(position)
                // A video with no fileHdUrl ignores the tap, and no player is opened.
                if (data is VideoMsgType && data.fileHdUrl != null) {
                    val intent = Intent(this@ChatActivity, VideoActivity::class.java)
                    intent.putExtra("url", data.fileHdUrl)
                    ContextCompat.startActivity(this@ChatActivity, intent, null)
                }
            }
        }
    }

    private val audioClickListener = object : MoreClickListener() {
        override fun onItemLongClick(view: View, position: Int): Boolean {
            // As above, the item at this position must be a VoiceMsgType.
            val data = chatAdapter.getData(position) as VoiceMsgType
            toMenu2(data)
            showMenuBubble(view, data)
            return true
        }

        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            if (view.id == R.id.contact_text_view) {
                jumpContactDetailPage()
            } else if (view.id == R.id.text_view) {
                jumpAnswerPage(chatAdapter.getData(position) as VoiceMsgType)
            }

        }
    }

    val messageMenuAdapter = MoreAdapter()

    val chatAdapter = MoreAdapter()

    /**
     * No more than three coroutines can hold a permit at the same time.
     */
    val semaphore = Semaphore(3)

    private var fragments: Array<Fragment> = arrayOf(
        MessageInputTypesFragment(),
        EmojiFragment(),
        PanelVoiceFragment()
    )

    val loadSize = 100

    /**
     * Reverse layout draws adapter position 0 at the bottom of the screen.
     */
    val fastLinearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)

    val registList = arrayListOf<Class<*>>(
        Footer::class.java,
        TextMsgType::class.java,
        VoiceMsgType::class.java,
        FileMsgType::class.java,
        RegretMsgType::class.java,
        ExpressionMsgType::class.java,
        ImgMsgType::class.java,
        TipChatBody::class.java,
        SystemNoticationMsgType::class.java,
        TipLinkChatBody::class.java,
        VideoMsgType::class.java,
        SystemYearMsgType::class.java,
        RespBody::class.java,
        ChangeWxMsgType::class.java,
        ChatWindowNoticationMsgType::class.java,
        LinkRouterMsgType::class.java,
        LinkImgMsgType::class.java,
        LinkTextMsgType::class.java,
        UnKnowMsgType::class.java
    )

    val moreListener = LoadMoreListener(chatAdapter, this)

    override fun onPause() {
        PercentAudioPlayerManager.getInstance().stopPlayAudio()
        // The flag is turned off before the save starts and turned back on only after the draft is
        // stored and the refresh event is posted. When the session has no id, it stays off.
        setJobCanCancel(false)
        launch(Dispatchers.IO) {
            if (chatSession.id != null) {
                var draft = ChatDraft()
                // Whitespace is trimmed, so text of only spaces is saved as an empty draft.
                draft.draft = findViewById<InputLayout>(R.id.message_input).et.text.toString().trim().toSafe()
                draft.sessionId = chatSession.id
                ChatDraftDaoSql.saveOrUpdate(draft)
                // Posted after saveOrUpdate returns, so listeners read the stored draft.
                ChatDraftRefresh(chatSession.toImAccount).sendPost()
                setJobCanCancel(true)
            }
        }
        super.onPause()
    }

    override fun onResult(result: FunctionResult) {
        // The result is handled on the UI thread, whatever thread onResult is called on.
        launchUI {
            onResultBlock(this,result)
        }
    }
}
