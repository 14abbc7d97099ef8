/*
 * Runs the chat screen for one session: it reads the ChatSessionEntity from the "chat" intent
 * extra and shows that session's messages in a RecyclerView driven by chatAdapter. Each message
 * type has its own view holder and click listener, and these route taps to media preview, the PDF
 * viewer, the web bridge or app routes. A long press builds a PopupMenuView in toMenu2 and shows
 * it in showMenuBubble, which stores the pressed message in the menu's contentView tag so that
 * menu2ClickListener can read it back. EventBus subscribers pass incoming messages, send and
 * upload status, and progress to helpers that update the adapter. listSelect and
 * isSelectForMultiSend hold the forwarding selection, and the solution_* fields carry a solution's
 * details from link and tip clicks into onEventMessageSolution and share2Ihome. chatSession is
 * lateinit and is set in onCreate, so it must be set before any other member uses it.
 */
package com.melrador.im.activity

import android.content.ClipData
import android.graphics.Rect
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.cpiz.android.bubbleview.BubbleRelativeLayout
import com.cpiz.android.bubbleview.RelativePos
import com.google.gson.Gson
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.copy
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.ex.toSafeLong
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.container.RNContainerActivity
import com.melrador.im.viewholder.LinkFileViewHolder
import com.melrador.im.viewholder.LinkImgViewHolder
import com.melrador.im.viewholder.LinkRouterViewHolder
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
import com.melrador.im.viewholder.TipChatBody
import com.melrador.im.viewholder.TipLinkChatBody
import com.melrador.im.viewholder.isSelectForMultiSend
import com.melrador.im.viewholder.receive
import com.melrador.im.viewholder.send
import com.melrador.im.viewmodel.RecentContactViewModel
import com.melrador.imcore.IMConnectStatus
import com.melrador.imcore.MessageStatus
import com.melrador.imcore.client.im.common.Command.COMMAND_CHAT_REQ
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.db.LocalStatus
import com.melrador.imcore.impacket.SendReadStatusPacket
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.im.activity.toMessage as toMessageExt
import com.melrador.imcore.impacket.packets.RespBody
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody
import com.melrador.imcore.msg.AudioFriendInviteFailMsgType
import com.melrador.imcore.msg.BlackListHintMsgType
import com.melrador.imcore.msg.ChangeWxMsgType
import com.melrador.imcore.msg.ChatWindowNoticationMsgType
import com.melrador.imcore.msg.CustomerDistributionMsgType
import com.melrador.imcore.msg.ExpressionMsgType
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.FileRespBody
import com.melrador.imcore.msg.FriendAgreeMsgType
import com.melrador.imcore.msg.GroupInviteByOtherMsgType
import com.melrador.imcore.msg.GroupJoinMsgType
import com.melrador.imcore.msg.GroupNameChangeMsgType
import com.melrador.imcore.msg.HotLineVoiceMsgType
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.LinkBody
import com.melrador.imcore.msg.LinkImgMsgType
import com.melrador.imcore.msg.LinkRouterMsgType
import com.melrador.imcore.msg.LinkTextMsgType
import com.melrador.imcore.msg.RegretMsgType
import com.melrador.imcore.msg.RemoveOtherMsgType
import com.melrador.imcore.msg.RemovedFromGroup
import com.melrador.imcore.msg.SystemNoticationMsgType
import com.melrador.imcore.msg.SystemTipMsgType
import com.melrador.imcore.msg.SystemYearMsgType
import com.melrador.imcore.msg.TextMsgType
import com.melrador.imcore.msg.UnKnowMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.imcore.msg.VoiceMsgType
import com.melrador.livecore.activity.LiveRoomActivity
import com.melrador.luban.core.RouterManger
import com.melrador.reactnative.library.api.message.NativeEventMessage
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager
import com.melrador.saasapp.R
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.MainApplication
import com.melrador.simba.WAP_HOST
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.ChatGroupDetailActivity
import com.melrador.simba.activity.ContactDetailActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.activity.FunctionResult
import com.melrador.simba.activity.FunctionUploadResult
import com.melrador.simba.activity.OrderDetailActivity
import com.melrador.simba.activity.PDFViewActivity
import com.melrador.simba.activity.PlanListActivity
import com.melrador.simba.activity.VideoActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.api.BaseHttpReqCenter
import com.melrador.simba.api.SingleRunner
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.BetaUserInfoResponse
import com.melrador.simba.api.domain.ChangeGroupName
import com.melrador.simba.api.domain.ChatAddBacklogRefresh
import com.melrador.simba.api.domain.ChatDraftRefresh
import com.melrador.simba.api.domain.ChatMessageListRequest
import com.melrador.simba.api.domain.ChatUserRefresh
import com.melrador.simba.api.domain.Msg
import com.melrador.simba.api.domain.MsgSendStatus
import com.melrador.simba.api.domain.MultiSelectSession
import com.melrador.simba.api.domain.OnSetUserNick
import com.melrador.simba.api.domain.PlanList
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.api.domain.RecommendAnswerSendEvent
import com.melrador.simba.api.domain.RegretMsgRefreshChat
import com.melrador.simba.api.domain.SendPlaceholderImg
import com.melrador.simba.api.domain.SendPlanH5Link
import com.melrador.simba.api.domain.VoiceChange
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.bean.solution_orderId
import com.melrador.simba.bean.solution_solutionDesc
import com.melrador.simba.bean.solution_solutionId
import com.melrador.simba.bean.solution_solutionVersionId
import com.melrador.simba.bean.solution_thumbUrl
import com.melrador.simba.bean.solution_title
import com.melrador.simba.bean.solution_toImAccount
import com.melrador.simba.bean.solution_type
import com.melrador.simba.bean.solution_url
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.exctption.RoomException
import com.melrador.simba.fragment.EmojiFragment
import com.melrador.simba.fragment.MessageInputTypesFragment
import com.melrador.simba.fragment.PanelVoiceFragment
import com.melrador.simba.fragment.WebBoxDialog
import com.melrador.simba.greendao.ChatDraft
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.greendao.sql.ChatDraftDaoSql
import com.melrador.simba.isIHome
import com.melrador.simba.service.DocsFilterInstance
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.service.im.packets.MsgType
import com.melrador.simba.tracker.EventAnswerBean
import com.melrador.simba.tracker.EventOnChangeRemark
import com.melrador.simba.tracker.EventOnProgress
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.multiSelectMsgs
import com.melrador.simba.tracker.trackerAnswerClickEvent
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.utils.DownloadUtil
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.utils.MsgShowUtil
import com.melrador.simba.utils.RNRouteUtils
import com.melrador.simba.utils.UrlUtil
import com.melrador.simba.utils.minus
import com.melrador.simba.viewholder.Footer
import com.melrador.simba.viewholder.FooterViewType
import com.melrador.simba.viewholder.MessageMenuViewHolder
import com.melrador.simba.viewholder.MsgSystemNoticationViewHolder
import com.melrador.simba.viewholder.NetErrorViewHolder
import com.melrador.simba.viewmodel.ChatSessionViewModel
import com.melrador.simba.widget.InputLayout
import com.melrador.simba.widget.NormalDialog
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.TitleLayout
import com.melrador.simba.widget.adaption.LoadMoreListener
import com.melrador.simba.widget.audiorecord.PercentAudioPlayerManager
import com.melrador.year.XiaoAiYearBillActivity
import com.parfoismeng.slidebacklib.SlideBack
import com.parfoismeng.slidebacklib.callback.SlideCallBack
import com.tinder.scarlet.utils.getRawType
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import io.karn.notify.Notify
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.android.synthetic.main.activity_chat_message.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import me.kareluo.ui.OptionMenu
import me.kareluo.ui.PopupMenuView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.await
import timber.log.Timber

/**
 * Results from other screens arrive through onResult and onUploadResult. loadMore and loadNetError
 * are called back by the LoadMoreListener that is attached to the message list.
 */
class ChatActivity : BaseActivity(),FunctionCallback,OnComplainsListener {


    /**
     * Only customer's userId is read here: in answer, knowledge and solution routes, in
     * solution_toImAccount and in the owner check of onEventMessageSolution. When customer is
     * null, customer?.userId.toString() yields the text "null", and that text goes into routes.
     */
    var customer: ContactUser? = null

    /**
     * Assigned in initLiveDate. It supplies the history, historyError, fixLost and lastFixTime
     * LiveData, and fixLostMessage and loadFromServer call it, so initLiveDate has to run before
     * either of them.
     */
    private lateinit var chatSessionListViewModel: RecentContactViewModel
    /**
     * Its betaId is the id passed to ContactDetailActivity when the avatar of a colleague session
     * (sessionType 4) is tapped.
     */
    var userInfoResponse: BetaUserInfoResponse? = null
    /**
     * Holds the messages picked for forwarding. multiSelect caps it at maxSelectedCount. The
     * single-forward and multi-select menu entries clear it, and so does multiSendMsg.
     * multiSendReal re-sends its entries to the chosen target.
     */
    val listSelect = ArrayList<ChatBody>()


    fun updateComplains(complainsUrl: String?) {

    }

    /**
     * 消息列表图片布局监听事件
     */
    private val imageClickListener = object : MoreClickListener() {

        // Casts the tapped item to ChatBody, rebuilds menuView for it and then shows the menu
        // bubble, in that order, because showMenuBubble checks that the menu has items. Returning
        // true consumes the long press so that no click follows it.
        override fun onItemLongClick(view: View, position: Int): Boolean {
            var data = chatAdapter.getData(position)
            toMenu2(data as ChatBody)
            data?.let { showMenuBubble(view, it) }
            return true
        }

        override fun onItemClick(view: View, position: Int) {
            // Any tap closes the input panel before the tap is handled, and in multi-select mode
            // the tap toggles the message's selection instead of opening it.
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            if(isSelectForMultiSend()){
                val data=chatAdapter?.getData(position) as ChatBody
                multiSelect(data,position)
            }else {

                when (view.id) {
                    R.id.image_left, R.id.image_right, R.id.video_left, R.id.video_right -> {
                        val item = chatAdapter.getData(position)
                        // The layout manager uses reverseLayout, so list index 0 sits at the
                        // bottom of the screen. Reversing the filtered list puts the preview pages
                        // in on-screen top-to-bottom order.
                        val mediaList = chatAdapter.list.filter { it is ImgMsgType || it is VideoMsgType }
                            .asReversed()
                        // 取最后一个匹配项的下标，未找到时为 0
                        var idx = 0
                        // Equality decides the match. For example, with the reversed media list
                        // [A, B, C] and a tap on B, idx becomes 1, so the preview opens on the
                        // second page.
                        mediaList.forEachIndexed { index, it -> if (it == item) idx = index }
                        // Images use fileHdUrl when toSafe gives a non-empty value and fall back
                        // to fileUrl. Videos use only fileHdUrl. Any other type gets an empty url,
                        // although the filter above leaves only the two media types.
                        val previewList = mediaList.map {
                            when (it) {
                                is ImgMsgType -> {
                                    var url = ""
                                    if (isNotNull(it.fileHdUrl)) url = toSafe(it.fileHdUrl)
                                    if (isNull(url)) url = toSafe(it.fileUrl)
                                    PreviewData(url = url, isvideo = false)
                                }
                                is VideoMsgType -> PreviewData(url = it.fileHdUrl, isvideo = true)
                                else -> PreviewData(url = "", isvideo = false)
                            }
                        }
                        // The preview is started only when the list is not empty, and the final
                        // false argument is passed to PreviewActivity.start as given.
                        if (previewList.size > 0) {
                            PreviewActivity.start(this@ChatActivity, ArrayList(previewList), idx, false)
                        }
                    }
                    R.id.left_header -> {
                        //显示头像
                        jumpContactDetailPage()
                    }
                }
            }
        }
    }

    /**
     * 消息列表文件布局监听事件
     */
    private val fileClickListener = object : MoreClickListener() {

        // Same as the image listener's long press: the tapped item is cast to ChatBody, the menu
        // is rebuilt and then the bubble is shown.
        override fun onItemLongClick(view: View, position: Int): Boolean {
            var data = chatAdapter.getData(position)
            toMenu2(data as ChatBody)
            data?.let { showMenuBubble(view, it) }
            return true
        }
        override fun onItemClick(view: View, position: Int) {
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            if(isSelectForMultiSend()){
                val data=chatAdapter?.getData(position) as ChatBody
                multiSelect(data,position)
            }else {
                // Outside multi-select mode the tapped item is cast to FileMsgType, and its url
                // and name go to PDFViewActivity as the "file_url" and "display_name" extras.
                val data = chatAdapter.getData(position) as FileMsgType
                val intent = Intent(this@ChatActivity, PDFViewActivity::class.java)
                intent.putExtra("file_url", data.fileUrl)
                intent.putExtra("display_name", data.fileName)
                ContextCompat.startActivity(this@ChatActivity, intent, null)
            }
        }

    }
    /**
     * 消息列表用户链接布局监听事件
     */
    private val linkClickListener = object : MoreClickListener() {
        // Shared by the router, image and text link view holders, so the long-press menu is built
        // from whichever ChatBody subtype was pressed.
        override fun onItemLongClick(view: View, position: Int): Boolean {
            var data = chatAdapter.getData(position)
            toMenu2(data as ChatBody)
            data?.let { showMenuBubble(view, it) }
            return true
        }
        override fun onItemClick(view: View, position: Int) {
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            val data = chatAdapter.getData(position)
            //增加多选功能
            if (isSelectForMultiSend() && data is ChatBody) {
                multiSelect(data, position)
            } else {

                // Only a tap on the left or right bubble opens anything. Taps on other child views
                // of a link row are ignored here.
                when (view.id) {
                    R.id.bubble_left, R.id.bubble_right -> {
                        // The target is chosen by type. A text link uses url, or the "fileUrl"
                        // extra when url is empty. An image link uses fileUrl. A router link whose
                        // "type" extra is "live" calls doLiveRoom, which returns null, so link
                        // stays null and the navigation step below does nothing while the live
                        // room opens on its own.
                        var link: String? = null
                        when (data) {
                            is LinkTextMsgType -> {//文本
                                link = if (isNull(data.url)) data.getExString("fileUrl") else data.url
                            }
                            is LinkImgMsgType -> {//图片
                                link = data.fileUrl
                            }
                            is LinkRouterMsgType -> {//路由
                                link = if (data.getExString("type") == "live") {
                                    doLiveRoom(data)
                                } else {
                                    data?.fileUrl
                                }
                            }
                        }
                        if (data is ChatBody) {
                            val extMap = data.extras
                            var appRouter = extMap.get("appRouter")
                            if (appRouter != null && appRouter.toString()
                                    .startsWith("rn://") && (appRouter.toString()
                                    .contains("h5://WebStyleSubmitDetailPage") || appRouter.toString()
                                    .contains(
                                        "rn://decoration/NewStyleSubmitDetailPage"
                                    ))
                            ) {
                                link = appRouter.toString()
                            }
                            // For a solution detail route, the message's extras are copied into
                            // the solution_* fields that onEventMessageSolution and share2Ihome
                            // read later. The three ids are parsed from the route's programid,
                            // solutionversionid and orderid query parameters. solution_type is set
                            // to -1, which the share branch of onEventMessageSolution maps to its
                            // default tab name.
                            if (appRouter != null && appRouter.toString()
                                    .startsWith("rn://") && appRouter.toString()
                                    .contains("rn://decoration/SolutionDetailPage")
                            ) {
                                link = appRouter.toString()

                                var obj = extMap.get("fileUrl")
                                solution_url = toSafe(obj?.toString())
                                obj = extMap.get("fileName")
                                solution_title = toSafe(obj?.toString())
                                obj = extMap.get("description")
                                solution_solutionDesc = toSafe(obj?.toString())
                                solution_toImAccount =
                                    toSafe(customer?.userId).toString()
                                obj = extMap.get("thumburl")
                                solution_thumbUrl = toSafe(obj?.toString())
                                solution_solutionId =
                                    UrlUtil.getUrlParameterReg(
                                        link,
                                        "programid"
                                    ).toSafe()
                                solution_solutionVersionId =
                                    UrlUtil.getUrlParameterReg(
                                        link,
                                        "solutionversionid"
                                    ).toSafe()
                                solution_orderId =
                                    UrlUtil.getUrlParameterReg(link, "orderid").toSafe()
                                solution_type = -1
                            }
                        }
                        if (isNotNull(link)) {
                            if (link!!.startsWith("rn://")) {
                                RouterManger.getInstance().push(this@ChatActivity, link)
                            } else {
                                val intent = Intent(this@ChatActivity, WebBridgeActivity::class.java)
                                intent.putExtra("url", link)
                                intent.putExtra("from", 3)
                                ContextCompat.startActivity(this@ChatActivity, intent, null)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 消息编辑监听事件
     */
    private val editClickListener = ChatActivityEditClickListener(this)

    /**
     * 消息提醒类型
     */
    private val linkTipClickListener = object : MoreClickListener() {
        // Only TipLinkChatBody rows react. Each branch first checks that the subtype's typeId is
        // not null, so a null operateType can never match a subtype whose id is also null.
        override fun onItemClick(view: View, position: Int) {
            val data = chatAdapter.getData(position)
            if (data is TipLinkChatBody) {
                val type = data.operateType
                if (MsgType.MsgSubType.ORDER_REMINDER.typeId != null && type == MsgType.MsgSubType.ORDER_REMINDER.typeId) {
                    //订单提醒-跳转到弹窗
                    showOrderReminder(data)
                    trackerClickEventBase("系统提醒-查看提醒内容", "查看提醒内容")
                } else if (MsgType.MsgSubType.STOP_PRD_LIST.typeId != null && type == MsgType.MsgSubType.STOP_PRD_LIST.typeId) {
                    jumpOrderPage(data)
                    trackerClickEventBase("系统提醒-查看停产清单", "进入订单详情页")
                } else if (MsgType.MsgSubType.PLAN_DETAIL_H5.typeId != null && type == MsgType.MsgSubType.PLAN_DETAIL_H5.typeId) {
                    //方案详情- native
                    val link = String.format(
                        "rn://decoration/SolutionDetailPage?programId=%s&dataType=solution&solutionVersionId=%s&orderId=%s",
                        data.solutionId,
                        data.solutionVersionId,
                        data.orderNum
                    )
                    // Unlike the link-click path, this branch builds the route itself from the
                    // tip's fields, fills the solution_* fields the same way and then pushes the
                    // route. solution_type is not touched here and keeps its earlier value.
                    solution_url = link
                    solution_title = toSafe(data.solutionName)
                    solution_solutionDesc = getString(R.string.plan_h5_send_desc)
                    solution_toImAccount = toSafe(customer?.userId).toString()
                    solution_thumbUrl = FormatUtil.addImgUrlOriginal((data.mainImg)).toSafe()
                    solution_solutionId = data.solutionId.toString() + ""
                    solution_solutionVersionId = data.solutionVersionId.toString() + ""
                    solution_orderId = data.orderNum.toString() + ""

                    RouterManger.getInstance().push(this@ChatActivity, link)

                    trackerClickEventBase("点击系统提醒-查看方案详情", "进入方案详情页", "方案：编号 ${data.solutionId} 名称 ${data.solutionName.toSafe()}")
                } else if (MsgType.MsgSubType.WORK_DETAIL_DETAIL_H5.typeId != null && type == MsgType.MsgSubType.WORK_DETAIL_DETAIL_H5.typeId) {
                    //施工参数
                    val intent = Intent(this@ChatActivity, WebBridgeActivity::class.java)
                    // Reads the stored "login" BetaLogin for the user id placed in the
                    // sheet-detail path. For example, type 2, user 7 and work 9 give WAP_HOST
                    // followed by /#/sheet-detail/2/7/9.
                    val beta: BetaLogin = PrefUtil.getInstance()
                        .getPreferencesObj("login") as BetaLogin
                    val link = String.format(
                        "%s/#/sheet-detail/%s/%s/%s",
                        WAP_HOST,
                        data.type,
                        beta.userId,
                        data.workId
                    )
                    intent.putExtra("url", link)
                    intent.putExtra("from", 3)
                    startActivity(intent)
                }
            }
        }

        // Opens the order detail only when the tip carries an orderNum, and passes "stop_prd_list"
        // as the source.
        private fun jumpOrderPage(data: ChatBody) {
            if (data is TipLinkChatBody) {
                data.orderNum?.let {
                    OrderDetailActivity.start(this@ChatActivity, it, "stop_prd_list")
                }
            }
        }

        // Shows the tip's own title and text in a plain dialog and opens no further page.
        private fun showOrderReminder(msgData: ChatBody?) {
            if (msgData is TipLinkChatBody) {
                NormalDialog.showDialog(title = msgData.tipTitle, content = msgData.tipText)
            }
        }
    }


    /**
     * Created by toBubble with a 10-second auto-close. showPopupBubble places it next to a row,
     * with the row's data in the tag of its content view.
     */
    var mBubblePopupWindow: BubblePopupWindow? = null
    private val mRelativePos = RelativePos(0, 1)


    /**
     * Every method reads this field. onCreate sets it from the "chat" extra, and when that extra
     * is missing it shows a toast and finishes the activity.
     */
    lateinit var chatSession: ChatSessionEntity
    val singleRunner = SingleRunner()
    /**
     * Time of the last single tap on the title bar. A second tap within 500 ms scrolls to the
     * newest row.
     */
    var lastClickTitleTime: Long = 0
    /**
     * Mirrors the lastFixTime LiveData. fixLostMessage uses it as the end of its request window,
     * and 0 means the current time is used instead.
     */
    var lastFixTime: Long = 0

    /**
     * Session work on resume runs on the IO dispatcher. The try block covers the conversion of
     * toImAccount to an Int for the notification id, and toInt throws for text that is not a
     * number, so that failure is only logged. Unread counts are cleared in the database first, and
     * the recount then runs on the main thread.
     */
    override fun onResume() {
        super.onResume()
        launch(Dispatchers.IO) {
            chatActivityOnResume(this@ChatActivity)
        }
        try {
            // The notification is cancelled using toImAccount converted to an Int as its id. For
            // example, account "1234" cancels notification 1234.
            chatSession.toImAccount?.toInt()?.let { Notify.cancelNotification(it) }
            launch(Dispatchers.IO) {
                IMDataBase.upDateUnRead(chatSession.toImAccount.toString())
                launch(Dispatchers.Main) {
                    chatActivityOnResumeReCount()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles text rows. In multi-select mode a tap toggles the row's selection. Otherwise the
     * avatar opens contact details and the tip link opens the recommended-answer list.
     */
    private val contentClickListener = object : MoreClickListener() {
        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            when {
                isSelectForMultiSend() -> {
                    val chatBody = chatAdapter.getData(position) as ChatBody
                    multiSelect(chatBody, position)
                }
                else -> {
                    when (view.id) {
                        R.id.left_header -> {
                            jumpContactDetailPage()
                        }
                        R.id.tip_link -> {
                            val textMsgType = chatAdapter.getData(position) as TextMsgType
                            jumpAnswerPage(textMsgType)
                        }
                    }
                }
            }
        }

        // The pressed item is cast to TextMsgType, because this listener is registered only for
        // MsgTextViewHolder.
        override fun onItemLongClick(view: View, position: Int): Boolean {
            val data = chatAdapter.getData(position) as TextMsgType
            toMenu2(data)
            showMenuBubble(view, data)
            return true
        }
    }

    /**
     * Handles the rows of the bubble menu list that toBubble sets up.
     */
    private val menuClickListener = ChatMenuClickListener(this)

    private val videoClickListener = object : MoreClickListener() {
        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            if (view.id == R.id.left_header) {
                jumpContactDetailPage()
            } else {
                val data = chatAdapter.getData(position)
                if (data is VideoMsgType && data.fileHdUrl != null) {
                    val intent = Intent(this@ChatActivity, VideoActivity::class.java)
                    intent.putExtra("url", data.fileHdUrl)
                    ContextCompat.startActivity(this@ChatActivity, intent, null)
                }
            }
        }
    }

    /**
     * Handles voice rows: a long press builds the voice menu, a tap on the avatar opens contact
     * details and a tap on the tip link opens the answer list for the message.
     */
    private val audioClickListener = object : MoreClickListener() {
        override fun onItemLongClick(view: View, position: Int): Boolean {
            val data = chatAdapter.getData(position) as VoiceMsgType
            toMenu2(data)
            showMenuBubble(view, data)
            return true
        }

        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            findViewById<InputLayout>(R.id.message_input).hidePanel()
            if (view.id == R.id.left_header) {
                jumpContactDetailPage()
            } else if (view.id == R.id.tip_link) {
                jumpAnswerPage(chatAdapter.getData(position) as VoiceMsgType)
            }

        }
    }

    /**
     * Adapter for the bubble menu's RecyclerView. toBubble registers MessageMenuViewHolder on it.
     */
    val messageMenuAdapter = MoreAdapter()

    /**
     * Adapter behind the message list. Because the layout is reversed, its index 0 is drawn at the
     * bottom, and loadData2End and loadData2Top insert rows at the index they are given.
     */
    val chatAdapter = MoreAdapter()

    /**
     * Lets at most three sendPlaceholderImg coroutines build and store placeholder messages at the
     * same time. Any further calls wait in acquire.
     */
    val semaphore = Semaphore(3)

    /**
     * The order matters: initEmoji receives these fragments as the first, second and third panels,
     * and onActivityResult forwards results to all three.
     */
    var fragments: Array<Fragment> = arrayOf(
        MessageInputTypesFragment(),
        EmojiFragment(),
        PanelVoiceFragment()
    )

    /**
     * Page size sent with each server history request by fixLostMessage and loadFromServer.
     */
    val loadSize = 100

    /**
     * reverseLayout is true, so position 0 is the bottom row. That is why scrollToEnd scrolls to
     * position 0 to show the newest message.
     */
    val fastLinearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)

    /**
     * Message classes that checkData accepts as they are. A ChatBody whose type token is not in
     * this list is turned into a tip or unknown message.
     */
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

    /**
     * Attached to the list as a scroll listener. It reports back through loadMore and
     * loadNetError, is told about history errors in initLiveDate and is handed to
     * NetErrorViewHolder.
     */
    val moreListener = LoadMoreListener(chatAdapter, this)

    /**
     * Stops any playing voice clip, then saves the trimmed input text as the session's draft on
     * the IO dispatcher and posts ChatDraftRefresh. jobCanCancel is false until that save
     * finishes, and nothing is saved when the session has no id.
     */
    override fun onPause() {
        PercentAudioPlayerManager.getInstance().stopPlayAudio()
        jobCanCancel = false
        launch(Dispatchers.IO) {
            if (chatSession.id != null) {
                var draft = ChatDraft()
                draft.draft = findViewById<InputLayout>(R.id.message_input).et.text.toString().trim().toSafe()
                draft.sessionId = chatSession.id
                ChatDraftDaoSql.saveOrUpdate(draft)
                ChatDraftRefresh(chatSession.toImAccount).sendPost()
                jobCanCancel = true
            }
        }
        super.onPause()
    }

    /**
     * Results from input functions and from the solution send flow go to chatActivityOnResult on
     * the UI dispatcher.
     */
    override fun onResult(result: FunctionResult) {
        launchUI {
            chatActivityOnResult(this@ChatActivity, result)
        }
    }

    /**
     * The limit multiSelect enforces. The toast in multiSelect repeats the same number, so both
     * must change together.
     */
    private val maxSelectedCount = 20

    companion object {
        /**
         * 聊天入口
         * @param data ChatSessionEntity，出现在聊天界面需要传递进来的**数据实体**
         * @param title H5的messageNo 发送消息需要这个唯一参数
         * @param chatId H5的chatId
         * @param url H5的首张图片链接
         * @param desc H5的底部文字
         * @param image H5的底部图标
         */
        fun start(
                context: Context?,
                data: ChatSessionEntity?,
                title: String? = null,
                chatId: String? = null,
                url: String? = null,
                desc: String? = null,
                image: String? = null
        ) {
            // startChatSession takes its arguments in a different order from start (data, context,
            // title, url, chatId, desc, image), so any new parameter must be passed in the right
            // place.
            launchUI {
                startChatSession(data, context, title, url, chatId, desc, image)
            }
        }

    }

    /**
     * Returns null at once, and the work runs in a UI coroutine. It fetches a login for the live
     * room, logs in with timLogin, checks the room named by the "liveRoomNum" extra and opens
     * LiveRoomActivity only when the room info's resultCode is 0.
     */
    fun doLiveRoom(msg: LinkRouterMsgType): String? {
        launchUI {
            // Any failure, including the RuntimeException thrown when the login data is missing,
            // ends up in onFailure. The loading dialog is dismissed on both the success path and
            // the failure path.
            runCatching {
                showLoading()
                val response = aladdinStore.xiaoAiTimLogin().await()
                val data = response.data
                if (data != null && !data.userSign.isNullOrEmpty() && !data.userId.isNullOrEmpty()) {
                    val userId = data.userId
                    val userSign = data.userSign
                    ImChatManager.getInstance().timLogin(userId,userSign)
                    //检查直播间状态
                    val info = ImChatManager.getInstance().getRoomInfo(msg.getExString("liveRoomNum").toSafe())
                    if (info != null && info.resultCode == 0) {
                        LiveRoomActivity.Builder(this@ChatActivity)
                            .roomName(msg.getExString("liveRoomName"))
                            .roomId(msg.getExString("liveRoomNum"))
                            .userId(userId)
                            .userSig(userSign).autoDestroy(true).start()
                    }else {
                        throw RoomException("直播已结束")
                    }
                } else {
                    throw RuntimeException("获取TIM token 失败，请重试")
                }
            }.onSuccess {
                dismissLoading()
            }.onFailure {
                // A RoomException shows its own message, and every other error shows one generic
                // toast.
                when (it) {
                    is RoomException -> {
                        it.message?.toast()
                    }

                    else -> {
                        "打开房间失败".toast()
                    }
                }
                dismissLoading()
            }
        }
        return null
    }

    /**
     * Toggles the message's select flag and redraws just that row. For example, with 20 messages
     * already chosen, selecting another only shows a toast, while deselecting one removes it from
     * listSelect by equality.
     */
    private fun multiSelect(data: ChatBody, position: Int) {
        if (!data.select) {
            if (listSelect.size < maxSelectedCount){
                data.select = true
                notifyItemRangeChanged(position, 1, data)
                listSelect.add(data)
            } else {
                "最多选择20条消息".toast()
            }
        } else {
            data.select = false
            notifyItemRangeChanged(position, 1, data)
            listSelect.remove(data)
        }
    }

    /**
     * Needs a "knowledgeIdList" extra. Without one the user only sees an error toast.
     */
    private fun jumpAnswerPage(data: ChatBody) {
        if (data.extras?.isNotEmpty() == true && data.extras["knowledgeIdList"]!=null){
            // Only the chat content is URL-encoded. The ids, the head image and the customer id
            // are inserted into the route as they are.
            RouterManger.getInstance().push(this,"rn://saasUser/AnswerList?ids=${data.extras["knowledgeIdList"]}&headImg=${chatSession.user?.headImg}&chatContent=${Uri.encode(data.content)}&customerUserUserId=${customer?.userId}")
            trackerClickEventBase("系统提醒-建议答案详情","进入建议答案列表页","客户问题："+data.content)

            trackerAnswerClickEvent(EventAnswerBean("2002",data.content,null,System.currentTimeMillis().toString(),null,null,null,null,null,null,null,null,"客户聊天会话页","客户聊天会话页"))
        }else{
            "系统错误".toast()
        }
    }

    /**
     * Session type 2 opens customer details, but only when the session has a user, and also
     * records an analytics event. Type 4 opens colleague details through userInfoResponse. Every
     * other type does nothing.
     */
    internal fun jumpContactDetailPage() {
        when (chatSession.sessionType) {
            2 -> {
                /*跳转客户详情*/
                if (chatSession.user != null) {
                    RNRouteUtils.jump2ContactDetailActivityWithUserId(this,
                        chatSession.user?.userId.toSafe()
                    )
                    trackerClickEventBase("点击客户头像", "进入客户详情页")

                    var eventMap = mutableMapOf<String, Any>("function" to "客户详情")
                    eventMap["tenantId"] = BETA_LOGIN?.tenant?.tenantId.toSafe()
                    eventMap["tenantName"] = BETA_LOGIN?.tenant?.fullName.toSafe()
                    AnalyticsManager.getInstance().trackPageEvent("聊天页面", "action_chat_funcation", "聊天页功能使用", eventMap)
                }
            }
            4 -> {
                //跳转同事详情
                trackerClickEventBase("点击同事头像", "进入同事详情页")
                ContactDetailActivity.start(this, userInfoResponse?.betaId.toSafe())
            }
            else -> {

            }
        }
    }


    /**
     * Rebuilt on each long press by toMenu2. showMenuBubble sets the pressed message as its
     * contentView tag.
     */
    private var menuView: PopupMenuView?=null

    private var AdministratorWehcat = false

    /**
     * Menu entries depend on msgType. Content messages get copy, the recall entry added inside the
     * send block, a backlog entry (only for a TextMsgType outside colleague and group sessions)
     * and the two forward entries. Voice messages can get only the recall entry, and only outside
     * multi-select mode. Pictures and videos add save. All other types get the recall entry inside
     * the send block plus the forward entries.
     */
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
            // find returns the first match, so at most one item with id -1 is removed.
            listMenu.find{
                it.id == -1
            }?.let {
                listMenu.remove(it)
            }
        }
        // The list may be empty, for example for a voice message in multi-select mode.
        // showMenuBubble then does not show the menu.
        menuView?.setMenuItems(listMenu)
    }

    /**
     * Runs in a coroutine. The response marks the session as the logged-in user's own account when
     * its saasUserId matches, and then shows the admin icon on the main thread. Both error
     * callbacks clear the flag.
     */
    fun loadUserInfo()=launch {
        BaseHttpReqCenter.getUserInfo(chatSession.toImAccount,{
            if (it?.saasUserId == BETA_LOGIN?.saasUserId) {
                AdministratorWehcat = true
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

    /**
     * Matches the chosen entry by comparing its title with string resources, so an entry whose
     * title matches none of them only records the tracking event, with an empty function name. The
     * message comes from the menu's contentView tag, which showMenuBubble sets.
     */
    private fun menu2ClickListener(menu:OptionMenu?){
        var functionName=""
        val data = menuView?.contentView?.tag
        //sensors埋点长按消息内容
        val sensorsElementContent = "消息内容：${(data as? ChatBody)?.content ?: "[非文本消息]"}"
        when {
            menu?.title==getString(R.string.translate)->{
                functionName="转文字"
                if (data is VoiceMsgType){
                    markVoiceMessageShown(data)
                }
            }
            menu?.title==getString(R.string.to_cancel)->{
                functionName="撤销"
                if(data is ChatBody){
                    data.id?.let {
                        showLoading()
                        // Recall needs a server id. The loading dialog shows while regerMessage
                        // runs, and initLiveDate observes its reget LiveData.
                        chatSessionViewModel.regerMessage(it)
                    }
                }
            }
            menu?.title==getString(R.string.copy)->{
                functionName="复制"
                val systemService=getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // For data that is not a ChatBody the clip text is null.
                systemService.setPrimaryClip(ClipData.newPlainText("text", (data as? ChatBody)?.content))
                getString(R.string.copy_has).toast()
            }
            menu?.title==getString(R.string.add_backlog)->{//添加待办
                functionName="添加待办"
                // A backlog item is added only for a message that has a server id.
                if (data is ChatBody && null != data.id) {
                    chatSessionViewModel.addBacklog(data)
                }
            }
            menu?.title==getString(R.string.to_save)->{//保存
                functionName="保存"
                // Only videos and images have a download url. A message of any other type, or one
                // with an empty url, shows a toast instead.
                if(data is ChatBody) {
                    var isVideo = false
                    var url = ""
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
            }
            // Single forward replaces the whole selection with this one message before
            // SelectSessionActivity opens in "single" mode.
            menu?.title==getString(R.string.single_select_send)->{
                functionName="点击转发-进入选择客户页"
                if(data is ChatBody){
                    listSelect.clear()
                    listSelect.add(data)
                    SelectSessionActivity.start(this@ChatActivity,"single",listSelect)
                }
            }
            // Enters multi-select mode: it clears the selection, redraws every row, swaps the
            // input bar for the multi-send bar and sets that bar's send and close handlers again
            // each time.
            menu?.title==getString(R.string.multi_select_send)->{ // 多选
                functionName="点击多选-选择消息"
                listSelect.clear()
                isSelectForMultiSend = true
                chatAdapter.notifyDataSetChanged()
                findViewById<InputLayout>(R.id.message_input).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_multi_send).show()
                findViewById<TextView>(R.id.tv_multi_send).setOnClickListener {
                    if(listSelect.isNotEmpty()) {
                        SelectSessionActivity.start(this@ChatActivity, "multi", listSelect)
                        multiSelectMsgs = ""
                        // Each selected message adds a tracking fragment, labelled as text when
                        // its content is not null and otherwise with the MsgShowUtil summary.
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

    /**
     * Leaves multi-select mode. Adapter rows are matched by clientMsgId, because the row object
     * can differ from the entry held in listSelect. listSelect itself keeps its contents here.
     */
    fun hideMultiSend() {
        isSelectForMultiSend = false
        findViewById<InputLayout>(R.id.message_input).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_multi_send).hide()
        multiSelectMsgs = ""
        // The tracking string is rebuilt from scratch, so it lists exactly the messages that were
        // selected when the mode closed.
        listSelect.forEach { chatBody ->
            chatAdapter.list.find { it is ChatBody && it.clientMsgId == chatBody.clientMsgId }
                    ?.let { (it as? ChatBody)?.isSelect = false }
            multiSelectMsgs += "选中消息内容:${chatBody.content}${MsgShowUtil.getLastMessage(chatBody)};"
        }
        chatAdapter.notifyDataSetChanged()
        trackerClickEventBase("取消", "停留在转发-选择客户页", multiSelectMsgs, false, "转发-选择客户页-弹框确认")
    }

    /**
     * For each plan item, type 1 is sent as an image and any other type as a video. A video with a
     * non-empty url gets a snapshot query appended as its thumbnail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanCallBack(plans: PlanList) {
        LogUtils.httpLog("----->" + ("plan list = " + Gson().toJson(plans)).toString())

        // Runs on the IO dispatcher, because ImChatManager is called once per item. A body that
        // comes back null is skipped.
        launch(Dispatchers.IO) {
            val content = plans.body
            content?.forEach {
                if (it.type == 1) {
                    ImChatManager.getInstance()
                        .image(chatSession.toImAccount.toSafe(), it.url.toSafe(), chatSession.sessionType)
                        ?.let { body -> onSendMessage(body) }
                } else {
                    ImChatManager.getInstance().video(
                        chatSession.toImAccount.toSafe(),
                        it.url.toSafe(),
                        if (it.url.toSafe().isNotEmpty()) "${it.url.toSafe()}?x-oss-process=video/snapshot,t_1000,f_jpg,w_240,m_fast,ar_auto" else null,
                        chatSession.sessionType
                    )?.let { body -> onSendMessage(body) }
                }

                // Waits 1.5 s between items, so n items take about 1.5·n s before the final
                // scrollToEnd. For example, 4 items take about 6 s.
                delay(1500)
            }

            scrollToEnd()
        }
    }

    /**
     * Finds the message by its server id, notifies its row with the event as the payload and then
     * refreshes the same item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddBacklogRefresh(oldMessage: ChatAddBacklogRefresh) {
        launch(Dispatchers.Main) {
            val model =
                chatAdapter.list.firstOrNull { it is ChatBody && it.id == oldMessage.msgId }
            if (model is ChatBody) {
                val index = chatAdapter.list.indexOf(model)
                if (index != -1) {
                    notifyItemRangeChanged(index, 1, oldMessage)
                }
                refreshItem(model)
            }
        }
    }

    /**
     * Hands the event and the coroutine scope to sendRecommendAnswer on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecommendAnswerEvent(bean: RecommendAnswerSendEvent) {
        launch(Dispatchers.Main) {
            sendRecommendAnswer(bean, this)
        }
    }

    /**
     * Renames the title only when the remark belongs to this session's account and is not empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeRemark(user: EventOnChangeRemark) {
        if(user.simbaId.isNotNull() && user.simbaId == chatSession.toImAccount && user.remark.isNotNull()){
            title_tl.setTitle(user.remark)
        }
    }

    /**
     * 功能: 显示气泡
     *
     * @param v
     * @param data
     */
    private fun showPopupBubble(v: View, data: Any?) {
        val anchor = v.findViewById<View>(R.id.line) ?: v
        if (hasWindowFocus()) {
            mBubblePopupWindow?.apply {
                contentView?.tag = data
                showArrowTo(anchor, mRelativePos, 20, 10)
            }
        }
    }

    /**
     * 功能: 显示菜单
     *
     * @param v
     * @param data
     */
    private fun showMenuBubble(v: View, data: Any?) {
        // Anchors the menu on the row's child view with id line when there is one, and otherwise
        // on the row itself. Nothing is shown while the window lacks focus or while the menu has
        // no items.
        val anchor = v.findViewById<View>(R.id.line) ?: v
        if (hasWindowFocus() && !menuView?.menuItems.isNullOrEmpty()) {
            menuView?.apply {
                contentView?.tag = data
                show(anchor)
            }
        }
    }

    /**
     * 功能: 初始化气泡
     */
    internal fun toBubble() {
        // Inflates the bubble menu layout, which toBubble sets up with a vertical list.
        val p = LayoutInflater.from(this).inflate(R.layout.message_menu, null)
        val rvMenu: RecyclerView  = p.findViewById(R.id.rv_menu)
        val bubbleView: BubbleRelativeLayout = BubbleRelativeLayout(this)
        // The popup closes itself 10000 ms after it opens.
        mBubblePopupWindow = BubblePopupWindow(p, bubbleView)
        //设置超时关闭
        mBubblePopupWindow!!.setCancelOnLater(10000)
        rvMenu.layoutManager = LinearLayoutManager(this)
        // Menu rows use menuClickListener, and attachTo then binds the adapter to the
        // RecyclerView.
        messageMenuAdapter.register(MessageMenuViewHolder::class.java, menuClickListener)

        messageMenuAdapter.attachTo(rvMenu)
    }

    /**
     * Registers with the React Native message manager, which onDestroy undoes, and starts
     * DocsFilterInstance before reading the session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_message)
        ReactNativeMessageManager.getInstance().resigter(this)
        DocsFilterInstance.INSTANCE.start(this, true)
        (this.intent.getSerializableExtra("chat") as? ChatSessionEntity)?.let {
            chatSession = it
            // The session arrives deserialized from the intent, so it is given the application's
            // DAO session. greenDAO entities need one to load related objects such as user.
            chatSession.__setDaoSession(MainApplication.instance.daoSession)
        } ?: kotlin.run {
            toast("参数错误")
            finish()
        }
        // The rest of the setup runs in OnCreateRunner on the main dispatcher after this method
        // returns.
        launch(Dispatchers.Main) {
            OnCreateRunner(this@ChatActivity).run()
        }
    }

    /**
     * Type 2 loads customer info, type 4 loads the colleague's user info, and types 5 and 6 show
     * the system-notice title.
     */
    internal fun initInfo() {
        when (chatSession.sessionType) {
            2 -> {
                loadInfo()
            }
            4 -> {
                loadUserInfo()
            }
            5, 6 -> {
                title_tl.setTitle(getString(R.string.system_notice))
            }
        }
    }
    /**
     * Edge sliding and the slide guide are used only in the isIHome build and only for session
     * type 2.
     */
    internal fun initRightSlide() {
        if (this.isIHome) {
            if (chatSession.sessionType == 2) {
                if (useSlide()) {
                    SlideBack.with(this)
                        .haveScroll(true)
                        .edgeMode(2)
                        .callBack(object : SlideCallBack {
                            override fun onSlide(edgeFrom: Int) {
                                // A slide from edge 0 closes the chat, and a slide from edge 1
                                // opens the shortcut page.
                                when (edgeFrom) {
                                    0 -> {
                                        finish()
                                    }
                                    1 -> {
                                        leftSlideShortcutMenu()
                                    }
                                }
                            }
                        })
                        .register()
                    setGestureListener()
                }
                // The guide shows only once: the first read returns the default true, and the flag
                // is then stored as false.
                if (PrefUtil.getInstance().getPreferencesVal<Boolean>("LeftSlideGuid", true)) {
                    PrefUtil.getInstance().putPreferencesVal<Boolean>("LeftSlideGuid", false)
                    ll_left_slide.show()
                } else {
                    ll_left_slide.hide() 
                }
            }
        }
    }
    /**
     * Opens the knowledge page for this customer. When customer is null, its id is sent as the
     * text "null".
     */
    private fun leftSlideShortcutMenu() {
        RouterManger.getInstance().push(
            this,
            "rn://saasUser/Knowledge?customerUserUserId=" +
                customer?.userId.toString()
        )
        trackerClickEventBase("左滑屏幕", "进入快捷入口-话术库页面")
        val event = EventShortcutBean(
            category = "3018",
            slideShortCutTabTime = System.currentTimeMillis().toString()
        )
        trackerShortcutClickEvent(event)
    }

    /**
     * Back first leaves multi-select mode and returns, so only a second press closes the screen.
     */
    override fun onBackPressed() {
        if (isSelectForMultiSend()) {
            hideMultiSend()
            return
        }
        super.onBackPressed()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    /**
     * Set in initLiveDate, which must run before loadInfo, the menu actions or anything else that
     * uses this view model.
     */
    internal lateinit var chatSessionViewModel: ChatSessionViewModel

    /**
     * 连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerNetChange(it: IMConnectStatus) {
        // The status bar is shown for every connection state except SUCCESS.
        if (it == IMConnectStatus.SUCCESS) {
            findViewById<LinearLayout>(R.id.rl_status).hide()
        } else {
            findViewById<LinearLayout>(R.id.rl_status).show()
        }
    }

    /**
     * 文件上传响应事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileRes(file: FileRespBody) {
        // FileResLaunch applies the upload response to the chat on the UI dispatcher.
        launchUI { FileResLaunch(this@ChatActivity, file).run(this) }
    }

    /**
     * 修改消息状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgStatus(file: MessageStatus) {
        // MsgStatusLaunch applies the new status to the matching message on the UI dispatcher.
        launchUI { MsgStatusLaunch(this@ChatActivity, file).run(this) }
    }

    /**
     * 刷新指定范围的条目，页面不在栈顶时刷新整体
     */
    internal fun notifyItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        // A partial update with payload is used only while this screen is the top activity.
        // Otherwise the whole list is redrawn so that it is current when the user returns.
        if (CommonLibInit.getActivityLifecycleHelper().activityStack?.lastElement() is ChatActivity) {
            chatAdapter.notifyItemRangeChanged(positionStart, itemCount, payload)
        } else {
            chatAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 刷新本条，页面不在栈顶时刷新整体
     *
     * @param any
     */
    internal fun refreshItem(any: Any) {
        // Same top-of-stack rule as notifyItemRangeChanged, but the adapter finds the item itself.
        if (CommonLibInit.getActivityLifecycleHelper().activityStack?.lastElement() is ChatActivity) {
            chatAdapter.refreshItem(any)
        } else {
            chatAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 初始化页面
     */
    fun initView() {
        // Session type 6 has no input bar, and in the isIHome build customer sessions (type 2)
        // show the voice record button.
        if (chatSession.sessionType == 6) {
            findViewById<InputLayout>(R.id.message_input).hide()
        } else if (chatSession.sessionType == 2 && isIHome) {
            findViewById<InputLayout>(R.id.message_input).showRecord()
        }
        // The input bar hands typed text and recorded voice to this chat and hosts the input panels.
        findViewById<InputLayout>(R.id.message_input).apply {
            setOnSendListener { onSend(it) }
            // The recorded length arrives as a number and is converted with toInt, which truncates
            // it. For example, 4.8 becomes 4 before it is sent.
            setAudioSendListener { url, seconds -> sendVocie(seconds.toInt(), url) }
            initEmoji(supportFragmentManager, fragments[0], fragments[1], fragments[2])
        }
        // initChatView runs on the IO dispatcher, off the main thread.
        launch(Dispatchers.IO) { initChatView(this@ChatActivity) }
        findViewById<TitleLayout>(R.id.title_tl).setOnClickListener {
            // Two taps within 500 ms scroll to the newest row. For example, a tap at t=1000 is
            // recorded, and one at t=1300 scrolls. The recorded time is not reset after scrolling,
            // so a third tap at t=1400 also scrolls.
            if (System.currentTimeMillis() - lastClickTitleTime < 500) {
                findViewById<RecyclerView>(R.id.chat_message_list).stopScroll()
                scrollToEnd()
            } else {
                lastClickTitleTime = System.currentTimeMillis()
            }
        }
        findViewById<TitleLayout>(R.id.title_tl).setTitle(chatSession.sessionName)
        findViewById<TitleLayout>(R.id.title_tl).showBack()
        setTitleMsgCount()
        // The title menu is left out for system sessions (type 6) and colleague sessions (type 4).
        // Group chats open group details, and all others open customer details and record
        // analytics.
        if (chatSession.sessionType != 6 && chatSession.sessionType != 4) {
            findViewById<TitleLayout>(R.id.title_tl).showMenu(SimbaITypeface.Icon.sim_gengduo_new) {
                val chatSession = chatSession
                if (this.chatSession.isGroupChat) {
                    val intent = Intent(this, ChatGroupDetailActivity::class.java)
                    intent.putExtra("groupId", chatSession?.toImAccount)
                    intent.putExtra("title", chatSession?.sessionName)
                    ContextCompat.startActivity(this, intent, null)
                } else {
                    RNRouteUtils.jump2ContactDetailActivityWithUserId(this, chatSession?.user?.userId.toSafe())
                    trackerClickEventBase("右上角...按钮", "进入客户详情页")
                    val map = HashMap<String, Any>()
                    map["function"] = "客户详情"
                    map["tenantId"] = BETA_LOGIN?.tenant?.tenantId.toSafe()
                    map["tenantName"] = BETA_LOGIN?.tenant?.fullName.toSafe()
                    AnalyticsManager.getInstance().trackPageEvent(
                        "聊天页面",
                        "action_chat_funcation",
                        "聊天页功能使用",
                        map
                    )
                }
            }
        }
    }

    /**
     * A nickname change reloads customer info through loadInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadInfo(it: OnSetUserNick) {
        loadInfo()
    }

    /**
     * A refresh of the chat's user also reloads customer info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userRefresh(bean: ChatUserRefresh) {
        loadInfo()
    }

    /**
     * Group chats are skipped, and the account id is read as a Long for the customer lookup.
     */
    fun loadInfo() {
        if (!chatSession.isGroupChat)
            chatSessionViewModel.customerInfo(chatSession.toImAccount.toSafeLong())
    }

    /**
     * LiveData绑定
     */
    fun initLiveDate() {
        // Both view models are scoped to this activity, so they survive a configuration change
        // together with the observers registered below.
        chatSessionListViewModel = ViewModelProviders.of(this).get(RecentContactViewModel::class.java)
        chatSessionViewModel = ViewModelProviders.of(this).get(ChatSessionViewModel::class.java)
        // History pages go to ChatActivityLiveDateObserver, and a history error switches the
        // load-more footer into its error state.
        chatSessionListViewModel.history.observe(this, ChatActivityLiveDateObserver(this))
        chatSessionListViewModel.historyError.observe(this, Observer {
            moreListener.netError()
        })
        chatSessionViewModel.reget.observe(this, ChatActivityRecallObserver)
        chatSessionViewModel.user.observe(this, ContactUserObserver(this))
        chatSessionListViewModel.fixLost.observe(this, ChatListObserver(this))
        chatSessionListViewModel.lastFixTime.observe(this, Observer {
            lastFixTime = it.toSafe()
        })
        chatSessionViewModel.record.observe(this, LatestRecordObserver(this))
    }

    /**
     * 读取本地消息
     */
    fun loadLocalDate(isFirst: Boolean = true) {
        // Runs the two-argument loadLocalDate in a coroutine. isFirst is false for later pages,
        // which onLoadMore requests.
        launch { loadLocalDate(this, isFirst) }
    }

    /**
     * 补漏处理
     */
    fun fixLostMessage() {
        // The window ends at lastFixTime, or at the current time when that is 0. It starts 365
        // before that, using the imported minus operator on Date, and both ends are formatted as
        // yyyy-MM-dd HH:mm:ss.
        val date = Date(if (lastFixTime == 0L) System.currentTimeMillis() else lastFixTime)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Requests only this session, with at most loadSize messages. Results come back through
        // the fixLost LiveData.
        chatSessionListViewModel.fixLostMessage(
            ChatMessageListRequest(
                endTime = dateFormat.format(date),
                startTime = dateFormat.format(date - 365),
                sessionIds = arrayOf(chatSession.id.toSafeInt()),
                size = loadSize
            )
        )
    }

    /**
     * 从服务器上获取记录
     */
    fun loadFromServer() {
        // The window ends at the createTime of the ChatBody with the highest index, which the
        // reversed layout draws at the top. With no ChatBody in the list it ends at the current
        // time.
        val date = (chatAdapter.list.findLast {
            it is ChatBody
        } as? ChatBody)?.let { Date(it.createTime) } ?: Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        chatSessionListViewModel.getHistory(
            ChatMessageListRequest(
                endTime = dateFormat.format(date),
                startTime = dateFormat.format(date - 365),
                sessionIds = arrayOf(chatSession.id.toSafeInt()),
                size = loadSize
            )
        )
    }

    /**
     * 加载更多
     */
    fun onLoadMore() {
        // Older pages are read from local storage first, with isFirst set to false.
        launch(Dispatchers.Main) { loadLocalDate(false) }
    }

    /**
     * 设置群名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeSessionName(bean: ChangeGroupName) {
        // The event can be for any session, so the title changes only when its id equals this
        // session's id.
        if (bean.session.id == chatSession.id) {
            findViewById<TitleLayout>(R.id.title_tl).setTitle(bean.session.sessionName)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendStatusChange(bean: SendReadStatusPacket) {
        // The read-status packet is applied on the UI dispatcher by
        // chatActivityOnSendStatusChange.
        launchUI { chatActivityOnSendStatusChange(bean) }
        }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendPlanH5Link(bean: SendPlanH5Link) {
        // The H5 plan link takes the same path as any other function result.
        onResult(bean.functionResult)
    }



    /**
     * EventBus picks a subscriber by its parameter type. toMessageExt is the renamed import of the
     * toMessage extension, because a plain call to toMessage with the same argument would resolve
     * to this member and call itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toMessage(msg: VoiceChange) {
        // The voice-change event goes to the extension function.
        toMessageExt(msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegret(message: RegretMsgRefreshChat) {
        // After a recall, the chat is refreshed on the UI dispatcher.
        launchUI { refreshAfterRegret(message) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecommendAnswer(message: TextMsgResRecommendAnswerBody) {
        // Recommended answers are processed on the IO dispatcher.
        launchIO { OnRecommendAnswerTask(this@ChatActivity, message).run() }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toMessage(msg: RespBody) {
        toMessageExt(msg)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toMessage(msg: Msg) {
        toMessageExt(msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgress(progress: EventOnProgress) {
        LogUtils.httpLog("----->" + "onProgress--" + progress.pecend)
        // Upload progress updates are applied on the UI dispatcher.
        launchUI { OnProgressTask(this@ChatActivity, progress).run() }
    }


    /**
     * Builds a local placeholder while a picture, video or file is still uploading. The
     * placeholder is shown through onSendMessage and stored with insertMessage, and MsgSendStatus
     * is then posted for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendPlaceholderImg(img: SendPlaceholderImg) {
        launchIO {
            // Every call waits here when three placeholders are already being built. The permit is
            // released only after MsgSendStatus is posted.
            semaphore.acquire()
            // Type 1 is an image, type 2 a video, and any other value a file entry with fileType
            // PDF. The status is UNSEND when img.status is null.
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
        // The picture placeholder sets placeholder to true and progress to "0", and stores the
        // local image as fileUrl.
        extras = hashMapOf(Pair("placeholder", true), Pair("progress", "0"), Pair("fileUrl", img.placeImg))
        localStatus = (img.status ?: LocalStatus.UNSEND).status
    }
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
                        // Videos store the local image as thumbUrl, not fileUrl.
                        extras = hashMapOf(Pair("placeholder", true), Pair("progress", "0"), Pair("thumbUrl", img.placeImg))
                        localStatus = (img.status ?: LocalStatus.UNSEND).status
                    }

                    onSendMessage(videoMsgType)
                    IMDataBase.insertMessage(videoMsgType)
                    videoMsgType
                }
                else -> {
                    // The file placeholder has no placeholder flag and starts with a fileSize of
                    // 0.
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
                        // The file name is the text after the last '/'. For example,
                        // "/a/b/plan.pdf" gives "plan.pdf". With no '/', the index is -1 + 1 = 0,
                        // so the whole string is used.
                        extras = hashMapOf(Pair("fileType", "PDF"), Pair("fileSize", 0L),
                                Pair("progress", "0"), Pair("fileUrl", img.placeImg), Pair("fileName", img.placeImg.substring(img.placeImg.lastIndexOf('/') + 1)))
                        localStatus = (img.status
                                ?: LocalStatus.UNSEND).status
                    }
                    onSendMessage(chatBody)
                    IMDataBase.insertMessage(chatBody)
                    chatBody
                }
            }
            // The send-status event is posted only after the message has been shown and stored.
            MsgSendStatus(body).sendPost()
            semaphore.release()
        }
    }


    fun scrollToEnd() {
        // Scrolls 100 ms later on the main looper, so adapter changes posted just before have a
        // chance to apply. Position 0 is the newest row under the reversed layout.
        Handler(Looper.getMainLooper()).postDelayed({
            fastLinearLayoutManager.scrollToPositionWithOffset(0, 0)
            LogUtils.httpLog("----->" + "fastLinearLayoutManager.scrollToPositionWithOffset(0,0)")
        }, 100)
    }

     /**
      * Sets the reversed layout manager and the load-more listener before the adapter is attached.
      */
     fun initAdapter() {
         findViewById<RecyclerView>(R.id.chat_message_list).layoutManager = fastLinearLayoutManager
        findViewById<RecyclerView>(R.id.chat_message_list).addOnScrollListener(moreListener)
        val map = hashMapOf<String, Any>()
        // Only one-to-one chats pass the peer account to the text view holder. Group chats pass an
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
            register(LinkRouterViewHolder::class.java, linkClickListener)
            register(LinkImgViewHolder::class.java, linkClickListener)
            register(LinkTextViewHolder::class.java, linkClickListener)
            register(MsgUnKnowViewHolder::class.java)
            register(FooterViewType::class.java)
            // The network-error row gets the adapter and the load-more listener, so it can start a
            // reload itself.
            register(NetErrorViewHolder::class.java, null, hashMapOf<String, Any>("adapter" to chatAdapter, "netError" to moreListener))
           }
        // All item animation durations are set to 0, so row inserts and payload updates appear
        // without animation.
        findViewById<RecyclerView>(R.id.chat_message_list).let {
            (it.itemAnimator)?.addDuration = 0
            (it.itemAnimator)?.changeDuration = 0
            (it.itemAnimator)?.moveDuration= 0
            (it.itemAnimator)?.removeDuration= 0
        }
         chatAdapter.attachTo(findViewById<RecyclerView>(R.id.chat_message_list))
    }


    //如果用户点了多选，则模式全部关闭。组件全部收起
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun multiSendMsg(list: MultiSelectSession) {
        // Once a forward target has been chosen, any open selection mode is closed and the
        // selection is cleared.
        if (isSelectForMultiSend()) {
            hideMultiSend()
        }
        listSelect.clear()
    }

    //发送消息和多选时的互动操作
    fun multiSendReal(customerSimbaUserId: String, chatType: Int) {
        // Re-sends each selected message to the chosen account. Text, voice and router links are
        // sent directly. Images, files and videos are sent by helper objects on the IO dispatcher.
        // Selected messages of any other type are skipped.
        listSelect.forEach {
            when (it) {
                is TextMsgType -> {
                    // A null result from text goes to onSendMessage, which shows a failure toast.
                    onSendMessage(ImChatManager.instance.text(customerSimbaUserId, it.content, chatType))
                }
                is ImgMsgType -> {
                    launch(Dispatchers.IO) {
                        MultiSendImageMessage(it, this@ChatActivity, customerSimbaUserId, chatType).send()
                    }
                }
                is FileMsgType -> {
                    launch(Dispatchers.IO) {
                        // runCatching with getOrNull drops any exception thrown while forwarding a
                        // file, so that file fails without a message.
                        runCatching {
                            MultiSendFileMessage(it, this@ChatActivity, customerSimbaUserId, chatType).send()
                        }.getOrNull()
                    }
                }
                is VideoMsgType -> {
                    launch(Dispatchers.IO) {
                        MultiSendVideoMessage(it, this@ChatActivity, customerSimbaUserId, chatType).send()
                    }
                }
                is VoiceMsgType -> {
                    // The url and length come from the extras through toString, so a missing key
                    // sends the text "null". The voice call's result is not passed to
                    // onSendMessage.
                    ImChatManager.instance.voice(
                            customerSimbaUserId
                            , it.extras.get("fileHdUrl").toString()
                            , it.extras.get("voicelength").toString()
                            , chatType
                    )
                }
                is LinkRouterMsgType -> {
                    val extras = it.extras
                    // A new link body is built from the original message's extras. A missing key
                    // leaves that field null.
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
    fun setTitleMsgCount() {
        LogUtils.httpLog("----->" + "receive chat in chatActivity")
        // Asks ImChatManager for this session's unread count on the IO dispatcher. Its return
        // value is not used here.
        launch(Dispatchers.IO) {
            ImChatManager.instance.getUnreadCount(chatSession.sessionType, mutableListOf(chatSession.toImAccount))
        }
    }


    /********************************************数据处理********************************************/

    private suspend inline fun <reified T> MoreAdapter.findType(): Iterable<T> {
        return withContext(Dispatchers.IO) {
            this@findType.list.filterIsInstance<T>()
        }
    }

    /**
     * checkData runs first, and a null result stops the load. findx -1 appends the data to the
     * list, and any other value inserts it at that index. The list then scrolls to the newest row.
     */
    internal fun loadData2End(any: Any?, findx: Int = -1) {
        synchronized(this) {
            launchUI {
                val data = checkData(any) ?: return@launchUI
                if (findx == -1) {
                    chatAdapter.loadData(data)
                } else {
                    chatAdapter.loadData(findx, data)
                }
                scrollToEnd()
            }

        }
    }

    /**
     * Inserts checked data at index without scrolling, so the user's scroll position is kept.
     */
    fun loadData2Top(any: Any, index: Int = 0, userScroll: Boolean = true) {
        synchronized(this) {
            launchUI {
                checkData(any)?.let {
                    chatAdapter.loadData(index, it)
                }
            }


        }
    }

    /**数据检查，如果存在看不懂的数据，弱化处理*/
    internal fun checkData(any: Any?): Any? {

        // A list is checked element by element, and only ChatBody entries are changed. A single
        // ChatBody is kept when its class is registered and converted otherwise, without
        // changeMsgHeader. Any other value is returned as it is.
        return when (any) {
            is List<*> -> {
                any.map {
                    if (it is ChatBody) {
                        val token = MsgType.getTokenById(it)
                        // The token returned for the message's type decides the class. A
                        // registered raw type means the message can be shown by a registered view
                        // holder.
                        if (registList.contains(token.rawType)) {
                            if (it::class.java.getRawType() == token.rawType) {
                                it.apply {
                                    changeMsgHeader(this)
                                }
                            } else {
                                // Converts the message into the registered class by a Gson round
                                // trip. For example, a plain ChatBody whose token maps to
                                // ImgMsgType comes back as an ImgMsgType with the same JSON
                                // fields.
                                Gson().fromJson<ChatBody>(Gson().toJson(it), token.type)
                                        .apply {
                                            changeMsgHeader(this)
                                        }
                            }
                        } else {
                            // The header image is fixed before the conversion, so the tip or
                            // unknown body keeps the corrected value.
                            changeMsgHeader(it)
                            changeMsg2UnKonw(it)
                        }
                    } else it
                }
            }

            is ChatBody -> {
                if (registList.contains(any::class.java)) {
                    any
                } else {
                    changeMsg2UnKonw(any)
                }
            }
            else -> {
                any
            }

        }
    }

    //未注册的消息转为提示消息或未知消息
    fun changeMsg2UnKonw(body: ChatBody): Any {
        // The listed group, friend and system event types become plain tips.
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
            // A system tip whose extras include linkText becomes a tappable TipLinkChatBody,
            // handled by linkTipClickListener. Without linkText it is a plain tip.
            body is SystemTipMsgType -> {
                (if (body.extras?.isNotEmpty() == true
                                && body.extras?.get("linkText") != null) {
                    TipLinkChatBody(body.content, body)
                } else {
                    TipChatBody(body.content, body)
                })
            }
            // "0".toByte() is 0, so any negative msgType follows the same linkText rule. For
            // example, -3 with linkText gives a TipLinkChatBody.
            body.msgType < "0".toByte() -> {
                if (body.extras?.isNotEmpty() == true
                        && body.extras?.get("linkText") != null) {
                    TipLinkChatBody(body.content, body)
                } else {
                    TipChatBody(body.content, body)
                }
            }
            else -> {
                // Anything else is copied field by field into UnKnowMsgType, which keeps the ids,
                // the status and the extras.
                LogUtils.httpLog("----->unkonw type $body")
                body.run {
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
        // In session type 2, only the send block applies, and it copies fromHeadImg into headImg.
        // In every other session type the receive block also runs and sets headImg to the
        // session's headImg.
        if (it is ChatBody) {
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



    /**
     * Height of the soft keyboard over the window; 0 while it is closed.
     */
    private val softKeyboardSize: Int
        get() {
            val frame = Rect()
            window.decorView.getWindowVisibleDisplayFrame(frame)
            // Keyboard height is the root view's height minus the bottom of the visible frame. For
            // example, 2000 − 1200 = 800 px, and the result is 0 when the keyboard is closed.
            return window.decorView.rootView.height - frame.bottom
        }

    /**
     * Closes the "+" panel (and the emoji and voice panels, which share the input pane).
     */
    private fun hideMessageInput() = findViewById<InputLayout>(R.id.message_input).hidePanel()

    /**
     * Closes the panels, and when showKeyboard is true also gives focus to the input bar.
     */
    private fun hideAllInputLayout(showKeyboard: Boolean) {
        findViewById<InputLayout>(R.id.message_input).hidePanel()
        if (showKeyboard) findViewById<InputLayout>(R.id.message_input).requestFocus()
    }

    /**
     * Hides or shows only the text field inside the input bar, not the whole bar.
     */
    private fun setMessageInputViewVisibility(visible: Boolean) {
        findViewById<InputLayout>(R.id.message_input).et.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showMessageInput() = setMessageInputViewVisibility(true)

    internal fun toInput() {
        launch(Dispatchers.Main) {
            // Both branches close the panels and show the text field. The one difference is that
            // hideAllInputLayout is called with false, so it does not request focus.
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
        // Retrying calls sendVocie with the same length and path, so another failure opens this
        // dialog again.
        NormalDialog.showDialog(
                title = "失败",
                content = "语音发送失败，是否重发？",
                ok = "重发",
                onSuccess = {
                    sendVocie(seconds, filePath)
                })
    }

    //发送语音消息
    fun sendVocie(seconds: Int, url: String) {
        // A null result from voice counts as a failure and opens the retry dialog. Any other
        // result is posted like a normal sent message.
        ImChatManager.instance.voice(chatSession.toImAccount.toSafe()
                , url
                , "$seconds"
                , chatSession.sessionType.toSafe())
                .run {
                    if (null == this) {
                        showVoiceSendErrorDialog(seconds, url)
                    } else {
                        onSendMessage(this)
                    }
                }
    }


    /**
     * Sends the typed text as a text message. A null result reaches onSendMessage, which shows a
     * failure toast.
     */
    fun onSend(it: String) {
        //发送
        ImChatManager.instance.text(chatSession.toImAccount.toSafe()
                , it
                , chatSession.sessionType.toSafe())
                .run {
                    onSendMessage(this)
                }
    }


    /**
     * Posts the message wrapped in Msg through sendPost, which the toMessage(Msg) subscriber of
     * this class handles, and then scrolls to the newest row. A null message only shows a toast.
     */
    fun onSendMessage(sendTextMessage: ChatBody?) {
        if (sendTextMessage != null) {
            Msg(sendTextMessage).sendPost()
            scrollToEnd()
        } else {
            toast("消息发送失败，请重试")
        }
    }


    /**********************************************************************************************************/
    override fun loadMore() {
        // A load-more request reads the next page from local storage.
        onLoadMore()
    }


    /**
     * A retry after a network error takes the same path as load more.
     */
    override fun loadNetError() {
        onLoadMore()
    }

    /**
     * Results are forwarded to all three panel fragments, so each fragment handles only the
     * request codes it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Undoes the EventBus and React Native registrations, matching the registration made when the
     * screen was created.
     */
    override fun onDestroy() {
        unRegisterEventBus()
        ReactNativeMessageManager.getInstance().unregister(this)
        super.onDestroy()
    }

    /**
     * Watches horizontal drags on the message list to open the shortcut page. The listener never
     * intercepts touches, so scrolling and row clicks still work.
     */
    private fun setGestureListener() {
        val recyclerView = findViewById<RecyclerView>(R.id.chat_message_list)
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            var mPosX = 0f
            var moveXLength = 0f
            // The threshold is a third of the screen width. For example, on a 1080 px wide screen
            // it is 360 px.
            val maxSlideLength = resources.displayMetrics.widthPixels / 3
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                try {
                    when (e.action) {
                        // The start X is recorded on touch down.
                        MotionEvent.ACTION_DOWN -> mPosX = e.rawX
                        MotionEvent.ACTION_MOVE -> {
                            // The distance is positive when the finger moves left. For example, a
                            // drag from x=900 to x=500 gives 400.
                            moveXLength = mPosX - e.rawX
                            val startX = mPosX
                            LogUtils.httpLog("----->" + "leftSlide-startX:" + startX + ";moveXLength:" + moveXLength + ";maxSlideLength:" + maxSlideLength)
                        }
                        MotionEvent.ACTION_UP -> {
                            mPosX = 0f
                            // a left swipe of at least a third of the screen width opens the shortcut menu
                            if (moveXLength >= maxSlideLength) {
                                moveXLength = 0f
                                leftSlideShortcutMenu()
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Returning false lets the list keep handling every touch.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    /**
     * Positions other than 0 and 1 do nothing.
     */
    public fun onShareBoxClick(position: Int) {
        // Position 0 shares through the external app, with an optional reminder before it.
        // Position 1 copies the solution's title and url, separated by a newline.
        when (position) {
            /**好友*/
            0 -> {
                //跳过提醒
                if (!PrefUtil.getInstance().getPreferencesVal("ignore_next", false)) {
                    // The reminder shows unless "ignore_next" is stored. Ticking the box stores
                    // true, so the dialog is skipped from then on.
                    val ignoreNextView = View.inflate(this, R.layout.ignore_next, null)
                    NormalDialog.showDialog(
                        "将跳转到艾佳生活后分享",
                        null,
                        innerView = ignoreNextView,
                        onSuccess = {
                            val checkBox = ignoreNextView.findViewById<CheckBox>(R.id.ignore_cb)
                            if (checkBox.isChecked) {
                                // The choice is saved only when the user confirms with the box
                                // ticked.
                                PrefUtil.getInstance().putPreferencesVal("ignore_next", true)
                            }
                            //跳转艾佳生活APP
                            share2Ihome()
                        }
                    )
                } else {
                    // With the reminder turned off, sharing starts straight away.
                    share2Ihome()
                }
            }
            // The copied text uses the current solution_* fields, which the last solution link or
            // tip click set.
            1 -> {
                "$solution_title\n$solution_url".copy()
                "复制成功，快去粘贴吧".toast()

            }
        }
    }

    /**
     * 跳转到 ihomenfn app
     */
    fun share2Ihome() {
        // Adds the stored user name and the simbaUserId of the stored login to the deep link.
        val additionalStr = "&shuKe_userName=${PrefUtil.getInstance().getPreferencesVal("loginUserName", "")
        }&shuKe_simbaUserId=${(PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin).simbaUserId}&shuKe_app=true"
        solution_type
        // orderId is included only when solution_orderId is not empty. time holds the current
        // milliseconds for each call.
        val uri: Uri =
            Uri.parse(
                if (solution_orderId.isNullOrEmpty())
                    "melrador-rn://decoration/SolutionDetailPage?programId=${solution_solutionId}&solutionVersionId=${solution_solutionVersionId}&time=${System.currentTimeMillis()}$additionalStr"
                else "melrador-rn://decoration/SolutionDetailPage?programId=${solution_solutionId}&solutionVersionId=${solution_solutionVersionId}&orderId=${solution_orderId}&time=${System.currentTimeMillis()}$additionalStr"
            )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK starts the other app in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no installed app handles the melrador-rn scheme, startActivity throws and the user
        // is told to install the app instead.
        kotlin.runCatching {
            overridePendingTransition(0, 0)
            startActivity(intent)
        }.onFailure {
            "没有找到艾佳生活APP，请下载安装".longToast()
        }
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread after the poster returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED) //在ui线程执行
    public fun onEventMessageSolution(msg: NativeEventMessage?) {
        Timber.e("---->" + Gson().toJson(msg))
        /**只经手自己的消息*/
        if (solution_toImAccount != customer?.userId.toString()) {
            // Leaves events alone unless this chat's customer is the one that set
            // solution_toImAccount, so another open chat does not act on them.
            return
        }
        // An action not listed below is ignored.
        when (msg?.action) {
            /**发送给用户*/
            "message.decoration.submit.design.send" -> {
                //发送给用户
                Intent().apply {
                    // Builds the same extras that a function result carries. An empty description
                    // falls back to the default plan text.
                    putExtra("desc", solution_solutionDesc.let { if (it.isNotEmpty()) it else getString(R.string.plan_h5_send_desc) })
                    val route = String.format(
                        "rn://decoration/SolutionDetailPage?programId=%s&dataType=solution&solutionVersionId=%s&orderId=%s",
                        solution_solutionId,
                        solution_solutionVersionId,
                        solution_orderId
                    )
                    putExtra("appRouter", route)
                    putExtra("url", solution_url)
                    putExtra("title", solution_title)
                    putExtra("image", solution_thumbUrl)
                    // Result code 4 sends the solution as a link through the normal result path.
                    onResult(FunctionResult(4, this))
                }
                // The track event takes solution_type as it stands, for example -1 after a link
                // click.
                PlanShortCutTrack(solution_solutionId, 4, 0, 0, solution_type).sendPost()
                // Closes any open plan list and React Native container screens, so the user comes
                // back to the chat.
                CommonLibInit.activityLifecycleHelper.activityStack?.forEach { activity ->
                    if (activity is PlanListActivity || activity is RNContainerActivity){
                        activity.finish()
                    }
                }
            }
            /**分享给他人*/
            "message.decoration.submit.design.share" -> {
                // Maps solution_type to a tab label for tracking. For example, 8 or 9 gives the
                // version label, and -1 falls through to the chat-page label.
                val tabName = when (solution_type) {
                    0 -> "专属方案"
                    1 -> "DNA"
                    5 -> "交付官-关联签约方案"
                    6 -> "交付官-关联DNA"
                    8, 9 -> "版本方案"
                    else -> "会话聊天页"
                }
                val tabInfo = "当前TAB签名称：$tabName 名称：$solution_title"
                // The share box opens over each React Native container screen in the stack, and
                // its choice is passed to onShareBoxClick.
                CommonLibInit.activityLifecycleHelper.activityStack?.forEach { activity ->
                    if (activity is RNContainerActivity) {
                        WebBoxDialog.showWebBox(activity) { position: Int ->
                            onShareBoxClick(position)
                        }
                    }
                }
                trackerClickEventBase("点击...按钮", "显示更多操作弹框", tabInfo)

            }
            /**跳转页面，参数*/
            "message.decoration.submit.design.webview" -> {
                // The event data is JSON parsed into a map. Only the "webview_url" key triggers
                // SolutionOpenAction.
                val jsonObj = Gson().fromJson(msg!!.data, java.util.HashMap::class.java)
                Intent()
                for (item in jsonObj.entries) {
                    // The action runs with whatever activity doWithActivity passes to the block.
                    doWithActivity {
                        when (item.key.toString()) {
                            "webview_url" -> {
                                SolutionOpenAction(item, this@ChatActivity).invoke(it)
                            }
                        }
                    }
                }
            }

            /**下载图片*/
            "message.decoration.submit.design.download" -> {
                // The event data is JSON parsed into a map. Every entry is checked, so more than
                // one url entry would start more than one download.
                val jsonObj =
                    Gson().fromJson(msg!!.data, java.util.HashMap::class.java)
                for (item in jsonObj.entries) {
                    // Only a non-empty url is downloaded; any other key is skipped.
                    if ("url" == item.key.toString() && item.value.toString().isNotEmpty()) {
                        doWithActivity(SolutionDownloadAction(item))
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onUploadResult(result: FunctionUploadResult) {
    }

    override fun useImmBar(): Boolean = false
}
