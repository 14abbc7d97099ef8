package com.melrador.im.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toast
import com.melrador.im.viewholder.isSelectForMultiSend
import com.melrador.im.viewholder.send
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.TextMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.imcore.msg.VoiceMsgType
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.api.BaseHttpReqCenter
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.service.im.packets.MsgType
import com.melrador.simba.tracker.multiSelectMsgs
import com.melrador.simba.utils.DownloadUtil
import com.melrador.simba.utils.MsgShowUtil
import com.melrador.simba.viewmodel.ChatSessionViewModel
import com.melrador.simba.widget.InputLayout
import com.werb.library.MoreAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.kareluo.ui.OptionMenu
import me.kareluo.ui.PopupMenuView

class ChatActivity : BaseActivity(), FunctionCallback, OnComplainsListener {

    lateinit var chatSession: ChatSessionEntity

    private lateinit var chatSessionViewModel: ChatSessionViewModel

    private var menuView: PopupMenuView?=null

    private val listSelect = arrayListOf<ChatBody>()

    private val chatAdapter = MoreAdapter()

    fun toMenu2(data:ChatBody){
        menuView = PopupMenuView(this, R.layout.layout_custom_menu, R.layout.layout_custom_menu_first, R.layout.layout_custom_menu_end)
        menuView?.setOnMenuClickListener { position, menu ->
            menu2ClickListener(menu)
            true
        }
        val listMenu = when {
            data.msgType == MsgType.Content.typeId -> {
                arrayListOf(OptionMenu(getString(R.string.copy))).apply {
                    data.send {
                        add(OptionMenu(getString(R.string.to_cancel)))
                    }
                    // The backlog item needs three things: the session type is not 4, the chat is
                    // not a group, and the message is a TextMsgType.
                    if(chatSession.sessionType != 4
                            && !chatSession.isGroupChat
                            && data is TextMsgType){
                        add(OptionMenu(getString(R.string.add_backlog)))
                    }
                    add(OptionMenu(getString(R.string.single_select_send)))
                    add(OptionMenu(getString(R.string.multi_select_send)))
                }
            }
            data.msgType == MsgType.Voice.typeId -> {
                arrayListOf<OptionMenu>().apply {
                    data.send {
                        // Voice messages offer cancel only while multi-select mode is off.
                        // Content, file and other types add it inside send without that check.
                        OptionMenu(getString(R.string.to_cancel)).let {
                            if (!isSelectForMultiSend) {
                                add(it)
                            }
                        }
                    }
                }
            }
            data.msgType==MsgType.Picture.typeId||data.msgType==MsgType.Video.typeId->{
                arrayListOf<OptionMenu>().apply {
                    data.send {
                        // Pictures and videos follow the same rule as voice: cancel is hidden
                        // during multi-select.
                        OptionMenu(getString(R.string.to_cancel)).let {
                            if (!isSelectForMultiSend) {
                                add(it)
                            }
                        }
                    }
                    add(OptionMenu(getString(R.string.to_save)))
                    add(OptionMenu(getString(R.string.single_select_send)))
                    add(OptionMenu(getString(R.string.multi_select_send)))
                }
            }
            data.msgType==MsgType.AppPush.typeId||data.msgType==MsgType.File.typeId->{
                arrayListOf<OptionMenu>().apply {
                    data.send {
                        add(OptionMenu(getString(R.string.to_cancel)))
                    }
                    add(OptionMenu(getString(R.string.single_select_send)))
                    add(OptionMenu(getString(R.string.multi_select_send)))
                }
            }
            else->{
                arrayListOf<OptionMenu>().apply {
                    data.send {
                        add(OptionMenu(getString(R.string.to_cancel)))
                    }
                    add(OptionMenu(getString(R.string.single_select_send)))
                    add(OptionMenu(getString(R.string.multi_select_send)))
                }
            }
        }
        // Only the session owner keeps menu items without an id
        if(BETA_LOGIN?.simbaUserId != chatSession.fromImAccount){
            // find returns only the first item whose id is -1, so only that one item is removed.
            listMenu.find{
                it.id == -1
            }?.let {
                listMenu.remove(it)
            }
        }
        // Items are set only after the id filter, so the popup never shows the removed entry.
        menuView?.setMenuItems(listMenu)
    }

    /**
     * AdministratorWehcat becomes true only when the fetched user's saasUserId equals the
     * logged-in one. Both failure callbacks reset it to false.
     */
    fun loadUserInfo()=launch {
        BaseHttpReqCenter.getUserInfo(chatSession.toImAccount,{
            if (it?.saasUserId == BETA_LOGIN?.saasUserId) {
                AdministratorWehcat = true
                // The admin icon is touched on the main dispatcher because this callback runs
                // inside a coroutine. Nothing here hides the icon again.
                launch(Dispatchers.Main) {
                    findViewById<View>(R.id.ic_im_admin).show()
                }
            } else {
                AdministratorWehcat = false
            }
        }, {
            AdministratorWehcat = false
        }, {
            AdministratorWehcat = false
        })
    }

    private fun menu2ClickListener(menu:OptionMenu?){
        var functionName=""
        // The tag of the menu's content view carries the pressed message, so every branch checks
        // its type before using it.
        val data = menuView?.contentView?.tag
        //sensors埋点长按消息内容
        val sensorsElementContent = "消息内容：${(data as? ChatBody)?.content ?: "[非文本消息]"}"
        when {
            menu?.title==getString(R.string.translate)->{
                functionName="转文字"
                if (data is VoiceMsgType){
                    launch {
                        BaseHttpReqCenter.voiceToText(data.httpFileId,{
                            // A null translation is treated as a failure and only shows a toast.
                            // The message is left unchanged.
                            if(it!=null){
                                data.translationContent = it
                                chatSessionViewModel.updateText(data)
                            }else{
                                "转换异常,请稍后重试!".toast()
                            }
                        },{
                            "${it?.message?:"转换异常,请稍后重试!"}".toast()
                        },{
                            "${it?.message?:"转换异常,请稍后重试!"}".toast()
                        })
                    }
                }
                trackerClickEventBase("长按消息",functionName,sensorsElementContent)
            }
            menu?.title==getString(R.string.to_cancel)->{
                functionName="撤销"
                if(data is ChatBody){
                    // Revoking needs a message id. The loading indicator shows only when a request
                    // is actually made.
                    data.id?.let {
                        showLoading()
                        chatSessionViewModel.regerMessage(it)
                    }
                }
                trackerClickEventBase("长按消息",functionName,sensorsElementContent)
            }
            menu?.title==getString(R.string.copy)->{
                functionName="复制"
                val systemService=getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // A tag that is not a ChatBody puts a null text on the clipboard.
                systemService.setPrimaryClip(ClipData.newPlainText("text", (data as? ChatBody)?.content))
                getString(R.string.copy_has).toast()
                trackerClickEventBase("长按消息",functionName,sensorsElementContent)
            }
            menu?.title==getString(R.string.add_backlog)->{//添加待办
                functionName="添加待办"
                if (data is ChatBody && null != data.id) {
                    chatSessionViewModel.addBacklog(data)
                }
                trackerClickEventBase("长按消息",functionName,sensorsElementContent)
            }
            menu?.title==getString(R.string.to_save)->{//保存
                functionName="保存"
                if(data is ChatBody) {
                    var isVideo = false
                    var url = ""
                    // Only videos and images supply a URL. Any other ChatBody keeps the empty URL
                    // and gets the "no link" toast.
                    if (data is VideoMsgType) {
                        url = data.fileHdUrl
                        isVideo = true
                    }
                    if (data is ImgMsgType) {
                        url = data.fileHdUrl
                    }
                    if (url.isNotEmpty()) {
                        DownloadUtil.downloadFile(isVideo, url, this)
                    } else {
                        "文件链接不存在！".toast()
                    }
                }
                trackerClickEventBase("长按消息",functionName,sensorsElementContent)
            }
            menu?.title==getString(R.string.single_select_send)->{
                functionName="点击转发-进入选择客户页"
                if(data is ChatBody){
                    // The list is cleared first so SelectSessionActivity receives exactly this one
                    // message.
                    listSelect.clear()
                    listSelect.add(data)
                    SelectSessionActivity.start(this@ChatActivity,"single",listSelect)
                }
            }
            menu?.title==getString(R.string.multi_select_send)->{ // 多选
                functionName="点击多选-选择消息"
                // Selection restarts empty. notifyDataSetChanged redraws every row so each one
                // reflects isSelectForMultiSend.
                listSelect.clear()
                isSelectForMultiSend = true
                chatAdapter.notifyDataSetChanged()
                findViewById<InputLayout>(R.id.message_input).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_multi_send).show()
                // The listener is replaced each time multi-select opens. It reads listSelect when
                // clicked, not when it is set.
                findViewById<TextView>(R.id.tv_multi_send).setOnClickListener {
                    if(listSelect.isNotEmpty()) {
                        SelectSessionActivity.start(this@ChatActivity, "multi", listSelect)
                        // The summary is reset before appending, so only the current selection is
                        // tracked.
                        multiSelectMsgs = ""
                        listSelect.forEach{ chatBody ->
                            multiSelectMsgs += "选中消息内容:${chatBody.content}；消息类型：${if(chatBody.content.isNotNull()) "文本" else MsgShowUtil.getLastMessage(chatBody)};"
                        }
                        trackerClickEventBase("长按消息-点击多选", "选择消息",multiSelectMsgs)
                    } else {
                        "请选择需要转发的消息".toast()
                    }
                }
                findViewById<TextView>(R.id.tv_multi_close).setOnClickListener {
                    hideMultiSend()
                }
            }
            else->{
                functionName=""
            }
        }
        trackerClickEventBase("长按消息",functionName,sensorsElementContent)
    }

    private fun hideMultiSend() {
        isSelectForMultiSend = false
        findViewById<InputLayout>(R.id.message_input).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_multi_send).hide()
        multiSelectMsgs = ""
        // Adapter items are matched by clientMsgId to clear their isSelect flag. listSelect itself
        // stays filled until the next single or multi selection clears it.
        listSelect.forEach { chatBody ->
            chatAdapter.list.find { it is ChatBody && it.clientMsgId == chatBody.clientMsgId }
                    ?.let { (it as? ChatBody)?.isSelect = false }
            multiSelectMsgs += "选中消息内容:${chatBody.content}${MsgShowUtil.getLastMessage(chatBody)};"
        }
        // Rows redraw only once, after every flag has been cleared.
        chatAdapter.notifyDataSetChanged()
        trackerClickEventBase("取消", "停留在转发-选择客户页", multiSelectMsgs, false, "转发-选择客户页-弹框确认")
    }

    companion object{
        fun start(context:Context, data: ChatSessionEntity, title: String?=null, chatId:String?=null,url:String?=null,desc:String?=null,image:String?=null){
            // launchUI lets start be called from any thread, while startActivity still runs on the
            // UI side.
            launchUI {
                val intent = Intent(context, ChatActivity::class.java)
                // Every optional extra is put even when it is null, so the receiver reads null
                // rather than a missing key.
                intent.putExtra("data", data)
                intent.putExtra("title", title)
                intent.putExtra("chatId", chatId)
                intent.putExtra("url", url)
                intent.putExtra("desc", desc)
                intent.putExtra("image", image)
                context.startActivity(intent)
            }
        }
    }
}
