package com.melrador.im.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.viewholder.TipChatBody
import com.melrador.im.viewholder.TipLinkChatBody
import com.melrador.im.viewholder.isSelectForMultiSend
import com.melrador.im.viewholder.receive
import com.melrador.im.viewholder.send
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.service.im.packets.MsgType
import com.melrador.imcore.msg.AudioFriendInviteFailMsgType
import com.melrador.imcore.msg.BlackListHintMsgType
import com.melrador.imcore.msg.CustomerDistributionMsgType
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.FriendAgreeMsgType
import com.melrador.imcore.msg.GroupInviteByOtherMsgType
import com.melrador.imcore.msg.GroupJoinMsgType
import com.melrador.imcore.msg.GroupNameChangeMsgType
import com.melrador.imcore.msg.HotLineVoiceMsgType
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.LinkBody
import com.melrador.imcore.msg.LinkRouterMsgType
import com.melrador.imcore.msg.RemoveOtherMsgType
import com.melrador.imcore.msg.RemovedFromGroup
import com.melrador.imcore.msg.SystemTipMsgType
import com.melrador.imcore.msg.TextMsgType
import com.melrador.imcore.msg.UnKnowMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.imcore.msg.VoiceMsgType
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.api.domain.Msg
import com.melrador.simba.api.domain.MultiSelectSession
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.ex.launchUI
import com.melrador.simba.fragment.EmojiFragment
import com.melrador.simba.fragment.MessageInputTypesFragment
import com.melrador.simba.fragment.PanelVoiceFragment
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.widget.NormalDialog
import com.tinder.scarlet.utils.TypeUtils
import com.werb.library.MoreAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Chat screen: sending and multi-sending messages, and converting incoming chat data into message types.
class ChatActivity : BaseActivity(), FunctionCallback, OnComplainsListener {

    lateinit var chatSession: ChatSessionEntity

    val listSelect = arrayListOf<ChatBody>()

    //输入面板的Fragment
    private var fragments: Array<Fragment> = arrayOf(MessageInputTypesFragment(), EmojiFragment(), PanelVoiceFragment())
    /**
     * Only these classes are shown as themselves; checkData turns every other ChatBody into a tip
     * or an unknown-type placeholder.
     */
    private val registList = arrayListOf<Class<*>>(
            TextMsgType::class.java,
            ImgMsgType::class.java,
            VideoMsgType::class.java,
            VoiceMsgType::class.java,
            FileMsgType::class.java,
            LinkRouterMsgType::class.java
    )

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
            // Started on the UI dispatcher so callers on any thread can open the chat. The extras
            // keys here are the ones the screen reads back.
            launchUI {
                context.startActivity(Intent(context, ChatActivity::class.java).apply {
                    putExtra("chatSession", data)
                    putExtra("title", title)
                    putExtra("chatId", chatId)
                    putExtra("url", url)
                    putExtra("desc", desc)
                    putExtra("image", image)
                })
            }
        }
    }


    //如果用户点了多选，则模式全部关闭。组件全部收起
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun multiSendMsg(list: MultiSelectSession) {
        // Any multi-select event closes the selection UI and drops the current selection, whatever
        // was picked.
        if (isSelectForMultiSend()) {
            hideMultiSend()
        }
        listSelect.clear()
    }

    //发送消息和多选时的互动操作
    fun multiSendReal(customerSimbaUserId: String, chatType: Int) {
        listSelect.forEach {
            when (it) {
                is TextMsgType -> {
                    // Text goes through onSendMessage, so a null result shows the failure toast.
                    onSendMessage(ImChatManager.instance.text(customerSimbaUserId, it.content, chatType))
                }
                is ImgMsgType -> {
                    // Image, file and video bodies are forwarded on the IO dispatcher. Failures
                    // from a file forward are swallowed, so one bad file does not stop the loop.
                    launch(Dispatchers.IO) {
                        it.multiSendRealImg(this@ChatActivity, customerSimbaUserId, chatType)
                    }
                }
                is FileMsgType -> {
                    launch(Dispatchers.IO) {
                        runCatching {
                            it.multiSendRealFile(this@ChatActivity, customerSimbaUserId, chatType)
                        }.getOrNull()
                    }
                }
                is VideoMsgType -> {
                    launch(Dispatchers.IO) {
                        it.multiSendRealVideo(this@ChatActivity, customerSimbaUserId, chatType)
                    }
                }
                is VoiceMsgType -> {
                    ImChatManager.instance.voice(
                            customerSimbaUserId
                            , it.extras.get("fileHdUrl").toString()
                            , it.extras.get("voicelength").toString()
                            , chatType
                    )
                }
                is LinkRouterMsgType -> {
                    val extras = it.extras
                    // Missing extras or keys leave the matching link fields null.
                    var body = LinkBody().apply {
                        this.fileName = extras?.get("fileName")?.toString()
                        this.fileUrl = extras?.get("fileUrl")?.toString()
                        this.description = extras?.get("description")?.toString()
                        this.thumburl = extras?.get("thumburl")?.toString()
                        this.appRouter = extras?.get("appRouter")?.toString()
                    }
                    ImChatManager.instance.link(customerSimbaUserId, body, chatType)
                }
            }

        }
    }

    /**更新tile的信息*/
    private fun setTitleMsgCount() {
        LogUtils.httpLog("----->" + "receive chat in chatActivity")
        // The unread count query runs off the main thread.
        launch(Dispatchers.IO) {
            ImChatManager.instance.getUnreadCount(chatSession.sessionType, mutableListOf(chatSession.toImAccount))
        }
    }


    /********************************************数据处理********************************************/

    private suspend inline fun <reified T> MoreAdapter.findType(): Iterable<T> {
        // Filtering runs on the IO dispatcher; callers must be in a coroutine.
        return withContext(Dispatchers.IO) {
            this@findType.list.filterIsInstance<T>()
        }
    }

    internal fun loadData2End(any: Any?, findx: Int = -1) {
        synchronized(this) {
            launchUI {
                // Data that checkData maps to null is dropped without touching the adapter.
                val data = checkData(any) ?: return@launchUI
                // -1 means append at the end; any other value inserts at that index before
                // scrolling to the end.
                if (findx == -1) {
                    adapter.loadData(data)
                } else {
                    adapter.loadData(findx, data)
                }
                scrollToEnd()
            }

        }
    }

    private fun loadData2Top(any: Any, index: Int = 0, userScroll: Boolean = true) {
        synchronized(this) {
            launchUI {
                // Older data is inserted at index (0 = top) and does not scroll.
                checkData(any)?.let {
                    adapter.loadData(index, it)
                }
            }


        }
    }

    /**数据检查，如果存在看不懂的数据，弱化处理*/
    internal fun checkData(any: Any?): Any? {

        // Lists are normalised item by item. A registered body whose runtime class differs from
        // the class its msgType maps to is round-tripped through Gson into that concrete type, so
        // its view holder gets the subclass it expects.
        return when (any) {
            is List<*> -> {
                any.map {
                    if (it is ChatBody) {
                        val token = MsgType.getTokenById(it)
                        if (registList.contains(token.rawType)) {
                            // Already the right class: reused as is, with only the header
                            // adjusted.
                            if (TypeUtils.getRawType(it::class.java) == token.rawType) {
                                it.apply {
                                    changeMsgHeader(this)
                                }
                            } else {
                                Gson().fromJson<ChatBody>(Gson().toJson(it), token.type)
                                        .apply {
                                            changeMsgHeader(this)
                                        }
                            }
                        } else {
                            // Unregistered types get their header adjusted before being turned
                            // into a tip or unknown body.
                            changeMsgHeader(it)
                            changeMsg2UnKonw(it)
                        }
                    } else it
                }
            }

            is ChatBody -> {
                // A single body is checked by its exact class and does not get changeMsgHeader,
                // unlike list items.
                if (registList.contains(any::class.java)) {
                    any
                } else {
                    changeMsg2UnKonw(any)
                }
            }
            else -> {
                // Non-chat data passes through unchanged.
                any
            }

        }
    }

    //未注册的消息转为提示消息或未知消息
    fun changeMsg2UnKonw(body: ChatBody): Any {
        return when {
            body is GroupJoinMsgType
                    || body is FriendAgreeMsgType
                    || body is HotLineVoiceMsgType
                    || body is CustomerDistributionMsgType
                    || body is RemovedFromGroup
                    || body is BlackListHintMsgType
                    || body is AudioFriendInviteFailMsgType
                    || body is GroupNameChangeMsgType
                    || body is RemoveOtherMsgType
                    || body is GroupInviteByOtherMsgType -> TipChatBody(body.content, body)
            // System tips follow the same link-or-plain rule as negative types.
            body is SystemTipMsgType -> {
                (if (body.extras?.isNotEmpty() == true
                                && body.extras?.get("linkText") != null) {
                    TipLinkChatBody(body.content, body)
                } else {
                    TipChatBody(body.content, body)
                })
            }
            // Any negative msgType that is not one of the types above is shown as a tip, not as
            // unknown.
            body.msgType < "0".toByte() -> {
                // A tip gets the link variant only when extras is non-empty and holds a non-null
                // "linkText"; otherwise it is plain text.
                if (body.extras?.isNotEmpty() == true
                        && body.extras?.get("linkText") != null) {
                    TipLinkChatBody(body.content, body)
                } else {
                    TipChatBody(body.content, body)
                }
            }
            else -> {
                LogUtils.httpLog("----->unkonw type $body")
                body.run {
                    // Every header and state field is copied, so the placeholder keeps the id,
                    // order and read state of the message it replaces.
                    UnKnowMsgType().apply {
                        this.from = this@run.from
                        this.fromNickName = this@run.fromNickName
                        this.fromMember = this@run.fromMember
                        this.fromHeadImg = this@run.fromHeadImg
                        this.headImg = this@run.headImg
                        this.target = this@run.target
                        this.to = this@run.to
                        this.msgType = this@run.msgType
                        this.readStatus = this@run.readStatus
                        this.localStatus = this@run.localStatus
                        this.appMsgType = this@run.appMsgType
                        this.chatType = this@run.chatType
                        this.content = this@run.content
                        this.msgOrigin = this@run.msgOrigin
                        this.sendDirect = this@run.sendDirect
                        this.groupId = this@run.groupId
                        this.msgStatus = this@run.msgStatus
                        this.id = this@run.id
                        this.createTime = this@run.createTime
                        this.oldId = this@run.oldId
                        this.clientMsgId = this@run.clientMsgId
                        this.cmd = this@run.cmd
                        this.extras = this@run.extras
                    }
                }
            }
        }


    }

    //群聊发的信息与单聊信息不同
    fun changeMsgHeader(it: Any) {
        if (it is ChatBody) {
            // In session type 2 only the send block runs, taking headImg from each body's own
            // fromHeadImg. Other session types also run the receive block, which sets headImg to
            // the session's image.
            if (chatSession.sessionType == 2) {
                send(it) {
                    it.headImg = it.fromHeadImg
                }
            } else {
                receive(send(it) {
                    it.headImg = it.fromHeadImg
                }) {
                    it.headImg = chatSession.headImg
                }
            }
        }
    }


    /***************************************************按钮/事件处理*****************************************************/



    internal fun toInput() {
        launch(Dispatchers.Main) {
            // A keyboard height above zero means the soft keyboard is open. The text input then
            // stays visible; otherwise the other panels are closed and the input shown.
            if (softKeyboardSize > 0) {
                hideMessageInput()
                setMessageInputViewVisibility(true)
            } else {
                hideAllInputLayout(false)
                showMessageInput()
            }
        }
    }

    //用户选择重发发送语音
    fun showVoiceSendErrorDialog(seconds: Int, filePath: String) {
        NormalDialog.showDialog(
                title = "失败",
                content = "语音发送失败，是否重发？",
                okBtn = "重发",
                okCallback = {
                    sendVocie(seconds, filePath)
                })
    }

    //发送语音消息
    fun sendVocie(seconds: Int, url: String) {
        ImChatManager.instance.voice(chatSession.toImAccount.toSafe()
                , url
                , "$seconds"
                , chatSession.sessionType.toSafe())
                .run {
                    // A null result offers a retry through the dialog. Retry calls this method
                    // again, so the prompt repeats until a send succeeds or the user cancels.
                    if (null == this) {
                        showVoiceSendErrorDialog(seconds, url)
                    } else {
                        onSendMessage(this)
                    }
                }
    }


    fun onSend(it: String) {
        //发送
        ImChatManager.instance.text(chatSession.toImAccount.toSafe()
                , it
                , chatSession.sessionType.toSafe())
                .run {
                    onSendMessage(this)
                }
    }


    fun onSendMessage(sendTextMessage: ChatBody?) {
        if (sendTextMessage != null) {
            // The message is posted as an event, and the list scrolls so the new message is
            // visible.
            Msg(sendTextMessage).sendPost()
            scrollToEnd()
        } else {
            // Null means the manager could not build the message.
            toast("消息发送失败，请重试")
        }
    }


    /**********************************************************************************************************/
    override fun loadMore() {
        onLoadMore()
    }


    override fun loadNetError() {
        // A network error retries by reloading the same way as paging.
        onLoadMore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The input panel fragments are created here directly, so results are forwarded to each
        // one.
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onDestroy() {
        // Event bus and React Native listeners are removed before super.onDestroy so no callback
        // reaches a destroyed activity.
        unRegisterEventBus()
        ReactNativeMessageManager.getInstance().unregister(this)
        super.onDestroy()
    }
}
