/*
 * Renders the shared parts of a chat message row: whether it is a sent or received message, send
 * and read status, upload progress, the multi-select checkbox and highlight effects. After that it
 * calls a subclass hook. bindData does a full bind when the payload list is empty. Otherwise it
 * updates only part of the row, based on the first payload's type: MessageStatus,
 * SendReadStatusPacket, EventOnProgress and ChatMessageLight update their part and return early.
 * changeStatusView turns a message's local status into the spinner, failure-icon and progress-bar
 * state; it runs after full binds, after other payloads and during forward upload progress. The
 * top-level send and receive extensions split work by comparing the sender with the logged-in
 * user, and one process-wide flag switches multi-select mode for every row.
 */
package com.melrador.im.viewholder

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.activity.ChatActivity
import com.melrador.imcore.IMClient
import com.melrador.imcore.MessageStatus
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.db.LocalStatus
import com.melrador.imcore.db.QueryEnum
import com.melrador.imcore.impacket.SendReadStatusPacket
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.LinkRouterMsgType
import com.melrador.imcore.msg.TextMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.setUrl
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.tracker.ActivityNameEnum
import com.melrador.simba.tracker.ChatMessageLight
import com.melrador.simba.tracker.EventOnProgress
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.InnerUserHeader
import com.melrador.simba.widget.NumberProgressBar
import com.melrador.simba.widget.loading.LoadingView
import com.werb.library.MoreViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.melrador.imcore.msg.FileRespBody

/**
 * Subclasses draw their own content in onBind for full binds and onLoad for partial binds. Both
 * are called only after bindData has finished the shared status handling.
 */
abstract class BaseMsgViewHolder<T : ChatBody>(mp: Map<String, Any?>, v: View) : MoreViewHolder<T>(mp, v) {

    /**
     * Formats createTime for status labels in payload updates and in changeStatusView. Full binds
     * create their own formatter with the same pattern.
     */
    val format = SimpleDateFormat("yyyy.MM.dd HH:mm:ss",Locale.getDefault())

    /**
     * Only payloads[0] is inspected; any further entries in the list are ignored. The four
     * early-return payload types never reach changeStatusView or onLoad.
     */
    override fun bindData(data: T, payloads: List<Any>) {
        val wordsView = containerView.findViewById<ImageView>(R.id.left_select)
        if (payloads.isNotEmpty()) {
            val payload = payloads[0]
            if (payload is MessageStatus) {
                // A locally created message has no server id until its send result arrives.
                // Copying the id here lets later read receipts and changeStatusView treat it as
                // sent.
                if (data.id.isNull()) {
                    data.id = payload.chatBody.id
                }

                if (payload.exception == QueryEnum.SEND_SUCCESS) {
                    data.localStatus = LocalStatus.SEND_SUCCESS.status
                    containerView.findViewById<View>(R.id.send_fail)?.hide()
                    containerView.findViewById<View>(R.id.send_status)?.hide()
                    containerView.findViewById<LoadingView>(R.id.send_status)?.stop()

                    // The database write runs on the IO dispatcher. The in-memory status is
                    // already set above, so the row is correct before the write completes.
                    GlobalScope.launch(Dispatchers.IO) {
                        IMDataBase.upDateLocalStatus(payload.chatBody, LocalStatus.SEND_SUCCESS)
                    }

                    // Read messages get a grey read label and unread ones a blue unread label,
                    // each followed by the formatted creation time; readState 1 selects the grey
                    // form.
                    val readState = if (data.readState == 1) { // 已读
                        "<font color=\"#b2b2b2\">[已读]</font> ${format.format(data.createTime)}"
                    } else { // 未读
                        "<font color=\"#4480F3\">[未读]</font> ${format.format(data.createTime)}"
                    }

                    containerView.findViewById<View>(R.id.chat_send_right_pbar)?.hide()
                    containerView.findViewById<View>(R.id.shape__transparent_black)?.hide()
                    containerView.findViewById<TextView>(R.id.right_time)?.text = Html.fromHtml(readState)
                } else {
                    // Every result other than SEND_SUCCESS is stored as SEND_TIME_OUT and shows
                    // the retry icon instead of the spinner.
                    data.localStatus = LocalStatus.SEND_TIME_OUT.status
                    containerView.findViewById<View>(R.id.send_fail)?.show()
                    containerView.findViewById<View>(R.id.send_status)?.hide()
                    containerView.findViewById<LoadingView>(R.id.send_status)?.stop()
                }
                return
            } else if (payload is ChatBody) {//多选发送
                // The checkbox is redrawn only while multi-select mode is on, using the payload's
                // select flag. The code then falls through to the read-label refresh below.
                if(isSelectForMultiSend()) if (payload.select) wordsView.setImageResource(R.mipmap.check_select_blue) else wordsView.setImageResource(R.mipmap.check_unselect)
            } else if (payload is SendReadStatusPacket) {
                // One receipt can cover many messages. This row becomes read only if its server id
                // appears in the receipt's list.
                val ids = payload.msgIdList.map { it.id }
                if (ids.contains(data.id)) {
                    data.readState = 1
                }

                val readState = if (data.readState == 1) { // 已读
                    "<font color=\"#b2b2b2\">[已读]</font> ${format.format(data.createTime)}"
                } else { // 未读
                    "<font color=\"#4480F3\">[未读]</font> ${format.format(data.createTime)}"
                }

                containerView.findViewById<View>(R.id.chat_send_right_pbar)?.hide()
                containerView.findViewById<TextView>(R.id.right_time)?.text = Html.fromHtml(readState)
                return
            } else if (payload is EventOnProgress) {
                // Progress events reach every row, so only the row whose clientMsgId matches
                // reacts; no server id exists yet during an upload.
                if (payload.id == data.clientMsgId) {
                    LogUtils.httpLog("----->" + "progress = id = ${payload.id}")
                    val view = containerView.findViewById<NumberProgressBar>(R.id.chat_send_right_pbar)
                    val shapeTransparentBlack = containerView.findViewById<RelativeLayout>(R.id.shape__transparent_black)
                    view?.run {
                        // At 100 or more, the bar and overlay are hidden. Below that, only forward
                        // progress is drawn: with the bar at 40, an event of 55 moves it to 55,
                        // while an event of 30 takes the else branch, which clears the saved
                        // progress and hides the bar.
                        if (payload.pecend >= 100) {
                            view.hide()
                            shapeTransparentBlack.hide()
                        } else if (view.progress.toSafe() < payload.pecend) {
                            // The status switches to UPLOADING only once, on the first forward
                            // step, so later events skip the database write.
                            if (data.localStatus != LocalStatus.UPLOADING.status) {
                                data.setLocalStatus(LocalStatus.UPLOADING)
                                IMDataBase.upDateLocalStatus(data,LocalStatus.UPLOADING)
                            }


                            changeStatusView(data)
                            // Saving the value in extras lets a later full bind restore the bar at
                            // this percentage through the UPLOADING branch of the send block.
                            data.setExString("progress", "${payload.pecend}")//上传图片进度记录
                            LogUtils.httpLog("----->" + "progress = ${payload.pecend}")
                            view.progress = payload.pecend
                            view.show()
                            shapeTransparentBlack.show()
                            containerView.findViewById<TextView>(R.id.right_time)?.text = Html.fromHtml("<font color=\"#4480f3\">[发送中]</font> ${format.format(data.createTime)}")
                        } else {
                            data.setExString("progress", null)
                            view.hide()
                            shapeTransparentBlack.hide()
                        }
                    }
                }
                return
            } else if (payload is ChatMessageLight) {//聊天界面高亮消息
                //高亮消息
                val highlightAnimator = ObjectAnimator.ofObject(
                        containerView,
                        "backgroundColor",
                        ArgbEvaluator(),
                        0xFFFFFAE9.toInt(),
                        Color.WHITE,
                        0xFFFFFAE9.toInt(),
                        Color.WHITE)

                highlightAnimator.duration = 5000
                highlightAnimator.start()
                return
            }

            // Reached for ChatBody payloads and any payload type not handled above. It refreshes
            // the read label and hides the progress bar before changeStatusView and onLoad run.
            val readState = if (data.readState == 1) { // 已读
                "<font color=\"#b2b2b2\">[已读]</font> ${format.format(data.createTime)}"
            } else { // 未读
                "<font color=\"#4480F3\">[未读]</font> ${format.format(data.createTime)}"
            }

            containerView.findViewById<View>(R.id.chat_send_right_pbar)?.hide()
            containerView.findViewById<TextView>(R.id.right_time)?.text = Html.fromHtml(readState)
        }
        if (payloads.isEmpty()) {
            val fromView = containerView.findViewById<View>(R.id.check_view)
            val toView = containerView.findViewById<View>(R.id.right_view)
            val fromHeader = containerView.findViewById<InnerUserHeader>(R.id.header)
            val toHeader = containerView.findViewById<InnerUserHeader>(R.id.right_header)
            // Same pattern as format, but a separate instance used only by the send and receive
            // blocks below.
            val sdfShort = SimpleDateFormat("yyyy.MM.dd HH:mm:ss",Locale.getDefault())

            // In multi-select mode, text, image, video and file messages show a checkbox, and so
            // do link messages whose extras type is not live. All other types, and normal mode,
            // hide it.
            if (isSelectForMultiSend()) {
                if (data is TextMsgType || data is ImgMsgType
                        || data is VideoMsgType || data is FileMsgType) {
                    wordsView?.show()
                    if (data.select) wordsView.setImageResource(R.mipmap.check_select_blue) else wordsView.setImageResource(R.mipmap.check_unselect)
                }else if(data is LinkRouterMsgType && data.extras?.get("type") !="live"){
                    wordsView?.show()
                    if (data.select) wordsView.setImageResource(R.mipmap.check_select_blue) else wordsView.setImageResource(R.mipmap.check_unselect)

                } else {
                    wordsView?.hide()
                }
            } else {
                wordsView?.hide()
            }

            // doLoadLighting is a one-shot flag that is reset to false before the two-second
            // delay, so a rebind after this shows plain white. The else-free white branch also
            // clears any color a recycled view kept.
            launchUI {
                val doLoadLighting = data.extras?.get("doLoadLighting")
                if (doLoadLighting != true) {
                    containerView.setBackgroundColor(Color.WHITE)
                } else {
                    containerView.setBackgroundColor(0xFFFFFAE9.toInt())
                    data.extras?.put("doLoadLighting",false)
                    delay(2000)
                    containerView.setBackgroundColor(Color.WHITE)
                }
            }

            // send runs its block only when the sender equals the logged-in user's id, and receive
            // only when it does not, so exactly one of the two blocks runs for each message.
            data.send {
                // Retry is available only for text: it swaps the failure icon for a running
                // spinner and resends. For other types, the click only shows a toast.
                containerView.findViewById<View>(R.id.send_fail)?.setOnClickListener {
                    if (data is TextMsgType) {
                        containerView.findViewById<View>(R.id.send_fail)?.hide()
                        containerView.findViewById<View>(R.id.send_status)?.show()
                        containerView.findViewById<LoadingView>(R.id.send_status)?.start()
                        ImChatManager.getInstance().sendAgain(data)
                    } else {
                        "文件上传失败，请重新选择发送！".toast()
                    }
                }

                fromView?.hide()
                toView?.show()
                // Falls back to a default name when no login is loaded.
                toHeader?.setUserName(BETA_LOGIN?.userName ?: "我")
                // Without createTime, no timestamp can be formatted, so the label and progress
                // views are left as they were. The changeStatusView call after this block still
                // runs.
                if (data.createTime == null) return@send

                // An upload in progress restores the bar from the percentage saved by the
                // EventOnProgress branch. With nothing saved, the bar stays hidden but the label
                // still shows sending.
                if (data.localStatus == LocalStatus.UPLOADING.status) {
                    if (data.getExString("progress") != null) {
                        containerView.findViewById<NumberProgressBar>(R.id.chat_send_right_pbar)?.show()
                        containerView.findViewById<RelativeLayout>(R.id.shape__transparent_black)?.show()
                        containerView.findViewById<NumberProgressBar>(R.id.chat_send_right_pbar)?.progress = data.getExString("progress").toSafeInt()
                    } else {
                        containerView.findViewById<NumberProgressBar>(R.id.chat_send_right_pbar)?.hide()
                        containerView.findViewById<RelativeLayout>(R.id.shape__transparent_black)?.hide()
                    }

                    val readState = "<font color=\"#4480f3\">[发送中]</font> ${sdfShort.format(data.createTime)}"
                    containerView.findViewById<TextView>(R.id.right_time)?.text = Html.fromHtml(readState)
                } else {

                    containerView.findViewById<View>(R.id.chat_send_right_pbar)?.hide()
                    containerView.findViewById<View>(R.id.shape__transparent_black)?.hide()

                    val readState = if (data.readState == 1) { // 已读
                        "<font color=\"#b2b2b2\">[已读]</font> ${sdfShort.format(data.createTime)}"
                    } else { // 未读
                        "<font color=\"#4480F3\">[未读]</font> ${sdfShort.format(data.createTime)}"
                    }

                    containerView.findViewById<TextView>(R.id.right_time)?.text = Html.fromHtml(readState)
                }
            }.receive {
                // 对方消息：回执已读状态
                launchIO {
                    // Setting sendStatus to 2 before sending the receipt means rebinding the same
                    // unread message does not send it again. Messages without a server id are
                    // skipped.
                    if (data.id != null && data.readState != 1 && data.sendStatus != 2) {
                        data.sendStatus = 2
                        IMClient.sendReadStatus(data.id)
                    }
                }
                fromView?.show()
                toView?.hide()
                // The header depends on chatType. Type 4 shows the session name as text, 6 a fixed
                // notice icon, 2 the chat partner's avatar from the hosting ChatActivity, and any
                // other type the message's own headImg. If the context is not a ChatActivity,
                // types 4 and 2 fall back to the default name or avatar.
                when (data.chatType) {
                    4 -> fromHeader?.setUserName((containerView.context as? ChatActivity)?.chatSession?.sessionName ?: "同事")
                    6 -> fromHeader?.setImageResource(R.drawable.system_notice_icon)
                    2 -> fromHeader?.setUrl((containerView.context as? ChatActivity)?.chatSession?.user?.headImg, R.mipmap.avatar_default)
                    else -> fromHeader?.setUrl(data.headImg.toSafe(), R.mipmap.avatar_default)
                }
                if (data.createTime != null) {
                    containerView.findViewById<TextView>(R.id.left_time)?.text = sdfShort.format(data.createTime)
                } else {
                    LogUtils.httpLog("----->" + "create time is null" + Gson().toJson(data))
                }
            }
        }
        // Runs after the layout above is set, so the send indicators end in the state the local
        // status implies, overriding anything shown earlier in this bind.
        changeStatusView(data)
        // onLoad receives the same payload list that bindData received; onBind handles full binds.
        if (payloads.isNotEmpty()) onLoad(data, payloads)
        else onBind(data)
    }

    /**
     * Only messages without a server id show local send states. Once an id exists, every send
     * indicator and progress view is hidden. UNSEND and SEND show a running spinner. UPLOADING
     * hides the spinner and failure icon, leaving the progress bar as the only indicator.
     * SEND_ERROR shows a failure label and the retry icon. Any other status leaves the views
     * unchanged.
     */
    private fun changeStatusView(data: T){
        if(data.id==null){//本地消息
            LogUtils.httpLog("----->" + "BaseMsgViewHolder ${data.localStatus}")
            when(data.localStatus){
                LocalStatus.getStatus(LocalStatus.UNSEND),//未发送
                LocalStatus.getStatus(LocalStatus.SEND) -> {//已发送
                    containerView.findViewById<View>(R.id.send_fail)?.hide()
                    containerView.findViewById<View>(R.id.send_status)?.show()
                    containerView.findViewById<LoadingView>(R.id.send_status)?.start()
                }

                LocalStatus.getStatus(LocalStatus.UPLOADING) -> {
                    containerView.findViewById<View>(R.id.send_fail)?.hide()
                    containerView.findViewById<View>(R.id.send_status)?.hide()
                    containerView.findViewById<LoadingView>(R.id.send_status)?.hide()
                }

                LocalStatus.getStatus(LocalStatus.SEND_ERROR) -> {//失败
                    containerView.findViewById<TextView>(R.id.right_time)?.text = Html.fromHtml("<font color=\"#F43430\">[失败]</font> ${format.format(data.createTime)}")

                    containerView.findViewById<View>(R.id.send_fail)?.show()
                    containerView.findViewById<View>(R.id.send_status)?.hide()
                    containerView.findViewById<LoadingView>(R.id.send_status)?.stop()
                }
            }
        }else{//已发送的消息
            containerView.findViewById<View>(R.id.chat_send_right_pbar)?.hide()
            containerView.findViewById<View>(R.id.shape__transparent_black)?.hide()
            containerView.findViewById<View>(R.id.send_fail)?.hide()
            containerView.findViewById<View>(R.id.send_status)?.hide()
            containerView.findViewById<LoadingView>(R.id.send_status)?.stop()
        }
    }

    /**
     * Returns true for any status other than UNSEND and UPLOADING. For those two, it returns false
     * when extras lack current or total, or when current is below total. For example, current 40
     * and total 100 give false, while 100 and 100 give true. A non-numeric value makes toLong
     * throw.
     */
    fun isSended(data: ChatBody):Boolean{
        val current=data.extras["current"]?.toString()?.toLong() ?:-1L
        val total= data.extras["total"]?.toString()?.toLong()?:-1L
        if(data.localStatus!=LocalStatus.UNSEND.status && data.localStatus!=LocalStatus.UPLOADING.status){
            return true
        }
        if((total==-1L || current==-1L || current<total) && data.localStatus!=LocalStatus.SEND_SUCCESS.status){
            return false
        }
        return true
    }

    /**
     * When extras hold a non-empty current value and the message is marked SEND_ERROR, the status
     * moves back to UPLOADING, both in memory and in the database, so the row shows upload views
     * again on its next bind.
     */
    fun checkSendStatus(data: ChatBody){
        if(!TextUtils.isEmpty(data.getExString("current"))){
            if(data.localStatus==LocalStatus.SEND_ERROR.status && data.localStatus!=LocalStatus.SEND_SUCCESS.status){
                data.localStatus=LocalStatus.UPLOADING.status
                IMDataBase.upDateLocalStatus(data,LocalStatus.UPLOADING)
            }
        }
    }

    abstract fun onBind(data: T)

    abstract fun onLoad(data: T, payloads: List<Any>)

    /**
     * With no pageName given, the page name is looked up from the runtime class's simple name, so
     * each subclass reports under its own name.
     */
    fun trackerClickEventBase(action:String, actionResult:String, errMsg: String = "",isShowcustomId:Boolean = true,pageName:String="",isSensitive:Boolean = false){
        if(pageName.isEmpty()){
            trackerClickEvent(action,actionResult,errMsg,isShowcustomId, ActivityNameEnum.getPageName(this.javaClass.simpleName).pageName,isSensitive)
        }else{
            trackerClickEvent(action,actionResult,errMsg,isShowcustomId,pageName,isSensitive)
        }
    }

}

/**
 * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
 */
const val TIME_OUT = 1000 * 60 * 5

/**
 * Process-wide and shared by every holder. A change shows in a row only when that row is rebound.
 */
var isSelectForMultiSend = false

/**
 * The JvmName keeps this function apart from the property's generated getter, which would
 * otherwise have the same JVM signature.
 */
@JvmName("isSelectForMultiSendMode")
fun isSelectForMultiSend() = isSelectForMultiSend

/**
 * Returns the same body so the call chains with receive. If no login is loaded, only a message
 * whose sender is null counts as sent.
 */
fun <T : ChatBody> T.send(send: () -> Unit): T {
    if (from == BETA_LOGIN?.simbaUserId) {
        send()
    }
    return this
}

fun <T : ChatBody> T.receive(send: () -> Unit): T {
    if (from != BETA_LOGIN?.simbaUserId) {
        send()
    }
    return this
}

/**
 * Plain-function form for callers that cannot use extension syntax. The JvmName avoids a JVM
 * signature clash with the extension of the same name.
 */
@JvmName("sendOf")
fun <T : ChatBody> send(body: T, send: () -> Unit): T = body.send(send)

@JvmName("receiveOf")
fun <T : ChatBody> receive(body: T, receive: () -> Unit): T = body.receive(receive)

/**
 * Moves to the next source while the current value is isNull, in this order: HD URL in extras,
 * plain URL in extras, then the response's HD and plain URLs. The last value is returned even if
 * it also isNull.
 */
fun <T : ChatBody> T.getFile(res: FileRespBody) : String? {
    var url: String? = getExString("fileHdUrl")
    if (url.isNull()) {
        url = getExString("fileUrl")
    }
    if (url.isNull()) {
        url = res.fileBody.fileHdUrl
    }
    if (url.isNull()) {
        url = res.fileBody.fileUrl
    }
    return url
}
