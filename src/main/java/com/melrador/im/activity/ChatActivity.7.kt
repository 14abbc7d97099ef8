package com.melrador.im.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.viewholder.LinkFileViewHolder
import com.melrador.im.viewholder.LinkImgViewHolder
import com.melrador.im.viewholder.LinkRouterViewHolder1
import com.melrador.im.viewholder.LinkTextViewHolder
import com.melrador.im.viewholder.LinkTipViewHolder
import com.melrador.im.viewholder.MsgAudioViewHolder
import com.melrador.im.viewholder.MsgChangeWxViewHolder
import com.melrador.im.viewholder.MsgChatWindowNoticationViewHolder
import com.melrador.im.viewholder.MsgExpressionViewHolder
import com.melrador.im.viewholder.MsgImgViewHolder
import com.melrador.im.viewholder.MsgTagViewHolder
import com.melrador.im.viewholder.MsgTextViewHolder
import com.melrador.im.viewholder.MsgUnKnowViewHolder
import com.melrador.im.viewholder.MsgVideoViewHolder
import com.melrador.im.viewholder.SimpleTipMsgType
import com.melrador.im.viewholder.SystemYearBillViewHolder
import com.melrador.im.viewholder.TextErrorViewHolder
import com.melrador.imcore.client.im.common.Command.COMMAND_CHAT_REQ
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.db.LocalStatus
import com.melrador.imcore.impacket.SendReadStatusPacket
import com.melrador.simba.service.im.packets.MsgType
import com.melrador.imcore.impacket.packets.RespBody
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.api.domain.Msg
import com.melrador.simba.api.domain.MsgSendStatus
import com.melrador.simba.api.domain.RegretMsgRefreshChat
import com.melrador.simba.api.domain.SendPlaceholderImg
import com.melrador.simba.api.domain.SendPlanH5Link
import com.melrador.simba.api.domain.VoiceChange
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.tracker.EventOnProgress
import com.melrador.simba.viewholder.FooterViewType
import com.melrador.simba.viewholder.MsgSystemNoticationViewHolder
import com.melrador.simba.viewholder.NetErrorViewHolder
import com.melrador.simba.widget.adaption.LoadMoreListener
import com.melrador.year.XiaoAiYearBillActivity
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.coroutines.sync.Semaphore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity(), FunctionCallback, OnComplainsListener {

    /**
     * Must be assigned before initAdapter or sendPlaceholderImg runs, otherwise reading it throws.
     */
    lateinit var chatSession: ChatSessionEntity
    private val editClickListener = EditClickListener(this)
    private val chatAdapter = MoreAdapter()
    /**
     * Limits concurrent work in sendPlaceholderImg to three permits.
     */
    val semaphore = Semaphore(3)
    val fastLinearLayoutManager: LinearLayoutManager = object: SmoothScrollLinearLayoutManager(this@ChatActivity, LinearLayoutManager.VERTICAL, false) {
        // Halve the scroll distance to slow down scrolling
        override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
            var dyNew = dy
            try {
                // Integer division truncates toward zero, so a dy of 7 scrolls 3, -7 scrolls -3,
                // and a single-pixel dy of 1 or -1 scrolls nothing.
                dyNew /= 2
            } catch (e:Exception){
                e.printStackTrace()
            }

            return super.scrollVerticallyBy(dyNew, recycler, state)
        }

    }
    private lateinit var moreListener: LoadMoreListener

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendStatusChange(bean: SendReadStatusPacket) {
        launchUI(SendStatusChangeAction(this, bean))
        }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendPlanH5Link(bean: SendPlanH5Link) {
        // Forwards the function result carried by the event to this activity's FunctionCallback
        // handling.
        onResult(bean.functionResult)
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toMessage(msg: VoiceChange) {
        launchUI(ToVoiceChangeAction(this, msg))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegret(message: RegretMsgRefreshChat) {
        launchUI(RegretAction(this, message))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecommendAnswer(message: TextMsgResRecommendAnswerBody) {
        // Unlike the other handlers, this action is launched on the IO dispatcher even though
        // EventBus delivers the event on the main thread.
        launchIO(RecommendAnswerAction(this, message))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toMessage(msg: RespBody) {
        launchUI(ToRespBodyAction(this, msg))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toMessage(msg: Msg) {
        launchUI(ToMsgAction(this, msg))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgress(progress: EventOnProgress) {
        LogUtils.httpLog("----->" + "onProgress--" + progress.pecend)
        launchUI(ProgressAction(this, progress))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendPlaceholderImg(img: SendPlaceholderImg) {
        // At most three placeholder sends run at once because each holds one of the three
        // semaphore permits from before the message is built until after its status is posted.
        launchIO {
            semaphore.acquire()
            // Type 1 builds an image message and type 2 a video message. Any other value builds a
            // file message labelled "PDF" with a size of 0.
            val body = when (img.type) {
                1 -> {
                    val imgMsgType =  ImgMsgType().apply {
        from = BETA_LOGIN?.simbaUserId
        to = chatSession.toImAccount
        sendDirect = 0
        msgType = MsgType.Picture.typeId
        chatType = chatSession.sessionType
        msgOrigin = 0
        cmd = COMMAND_CHAT_REQ.number
        readStatus = 1
        clientMsgId = img.clientMsgId
        createTime = System.currentTimeMillis()
        // The placeholder flag and a progress of "0" mark this message as not yet uploaded. The
        // local image path goes under "fileUrl", while video uses "thumbUrl" instead.
        extras = hashMapOf(Pair("placeholder", true), Pair("progress", "0"), Pair("fileUrl", img.placeImg))
        // A null status from the event falls back to UNSEND, as it does in the video and file
        // branches.
        localStatus = img.status ?: LocalStatus.UNSEND
    }
        // The message is added to the list first and then stored. The same object is then posted
        // as a MsgSendStatus event.
        onSendMessage(imgMsgType)
        IMDataBase.insertMessage(imgMsgType)
                    imgMsgType
                }
                2 -> {
                    val videoMsgType = VideoMsgType().apply {
                        from = BETA_LOGIN?.simbaUserId
                        to = chatSession.toImAccount
                        sendDirect = 0
                        msgType = MsgType.Video.typeId
                        chatType = chatSession.sessionType
                        msgOrigin = 0
                        cmd = COMMAND_CHAT_REQ.number
                        readStatus = 1
                        clientMsgId = img.clientMsgId
                        createTime = System.currentTimeMillis()
                        extras = hashMapOf(Pair("placeholder", true), Pair("progress", "0"), Pair("thumbUrl", img.placeImg))
                        localStatus = img.status ?: LocalStatus.UNSEND
                    }

                    onSendMessage(videoMsgType)
                    IMDataBase.insertMessage(videoMsgType)
                    videoMsgType
                }
                else -> {
                    val chatBody = FileMsgType().apply {
                        from = BETA_LOGIN?.simbaUserId
                        to = chatSession.toImAccount
                        sendDirect = 0
                        msgType = MsgType.File.typeId
                        chatType = chatSession.sessionType
                        msgOrigin = 0
                        cmd = COMMAND_CHAT_REQ.number
                        readStatus = 1
                        clientMsgId = img.clientMsgId
                        createTime = System.currentTimeMillis()
                        extras = hashMapOf(Pair("fileType", "PDF"), Pair("fileSize", 0L),
                                Pair("progress", "0"), Pair("fileUrl", img.placeImg), Pair("fileName", img.placeImg.substring(img.placeImg.lastIndexOf('/') + 1)))
                        localStatus = img.status
                                ?: LocalStatus.UNSEND
                    }
                    onSendMessage(chatBody)
                    IMDataBase.insertMessage(chatBody)
                    chatBody
                }
            }
            MsgSendStatus(body).sendPost()
            semaphore.release()
        }
    }


    fun scrollToEnd() {
        // Posted to the main looper 100 ms later, so the scroll runs after work already queued
        // there and can be requested from any thread.
        Handler(Looper.getMainLooper()).postDelayed({
            // Adapter position 0 is treated here as the end of the conversation.
            fastLinearLayoutManager.scrollToPositionWithOffset(0, 0)
            LogUtils.httpLog("----->" + "fastLinearLayoutManager.scrollToPositionWithOffset(0,0)")
        }, 100)
    }

     /**
      * moreListener must be initialised before this runs, because it is both added as a scroll
      * listener and handed to NetErrorViewHolder.
      */
     fun initAdapter() {
         findViewById<RecyclerView>(R.id.chat_message_list).layoutManager = fastLinearLayoutManager
        findViewById<RecyclerView>(R.id.chat_message_list).addOnScrollListener(moreListener)
        val map = hashMapOf<String, Any>()
        // Only one-to-one chats pass the peer account to MsgTextViewHolder. Group chats pass an
        // empty map.
        if (!chatSession.isGroupChat) {
            map["toImAccount"] = chatSession.toImAccount.toSafe()
        }
        chatAdapter.apply {
            register(MsgTextViewHolder::class.java, contentClickListener, map)
            register(MsgAudioViewHolder::class.java, audioClickListener)
            register(MsgImgViewHolder::class.java, imageClickListener)
            register(LinkFileViewHolder::class.java, fileClickListener)
            register(MsgVideoViewHolder::class.java, imageClickListener)
            register(MsgChatWindowNoticationViewHolder::class.java)
            register(MsgChangeWxViewHolder::class.java)
            register(MsgSystemNoticationViewHolder::class.java)
            register(SimpleTipMsgType::class.java)
            register(LinkTipViewHolder::class.java, linkTipClickListener)
            register(SystemYearBillViewHolder::class.java, object: MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    startActivity(Intent(this@ChatActivity, XiaoAiYearBillActivity::class.java))
                }
                })
            register(TextErrorViewHolder::class.java)
            register(MsgExpressionViewHolder::class.java)
            register(MsgTagViewHolder::class.java, editClickListener)
            register(LinkRouterViewHolder1::class.java, linkClickListener)
            register(LinkImgViewHolder::class.java, linkClickListener)
            register(LinkTextViewHolder::class.java, linkClickListener)
            register(MsgUnKnowViewHolder::class.java)
            register(FooterViewType::class.java)
            // The error row receives the adapter and the load-more listener so it can reach them
            // from its own view.
            register(NetErrorViewHolder::class.java, null, hashMapOf<String, Any>("adapter" to chatAdapter, "netError" to moreListener))
           }
        // Setting every item-animator duration to 0 makes inserts, changes, moves and removals
        // apply without animation.
        findViewById<RecyclerView>(R.id.chat_message_list).let {
            (it.itemAnimator)?.addDuration = 0
            (it.itemAnimator)?.changeDuration = 0
            (it.itemAnimator)?.moveDuration= 0
            (it.itemAnimator)?.removeDuration= 0
        }
         // Attaching comes after all registrations so the adapter already knows every view holder
         // type when the list binds.
         chatAdapter.attachTo(findViewById<RecyclerView>(R.id.chat_message_list))
    }

}
