package com.melrador.im.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.cpiz.android.bubbleview.RelativePos
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.im.viewholder.TipLinkChatBody
import com.melrador.im.viewholder.isSelectForMultiSend
import com.melrador.im.viewmodel.RecentContactViewModel
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.LinkImgMsgType
import com.melrador.imcore.msg.LinkRouterMsgType
import com.melrador.imcore.msg.LinkTextMsgType
import com.melrador.imcore.msg.TextMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.luban.core.RouterManger
import com.melrador.saasapp.R
import com.melrador.simba.WAP_HOST
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.activity.OrderDetailActivity
import com.melrador.simba.activity.PDFViewActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.api.domain.BetaUserInfoResponse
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
import com.melrador.simba.ex.launchUI
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.service.im.packets.MsgType
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.utils.UrlUtil
import com.melrador.simba.viewmodel.ChatSessionViewModel
import com.melrador.simba.widget.InputLayout
import com.melrador.simba.widget.NormalDialog
import com.werb.library.action.MoreClickListener
import me.kareluo.ui.PopupMenuView

class ChatActivity : BaseActivity(),FunctionCallback,OnComplainsListener {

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
                val intent = Intent(context, ChatActivity::class.java)
                intent.putExtra("chatSession", data)
                intent.putExtra("title", title)
                intent.putExtra("url", url)
                intent.putExtra("chatId", chatId)
                intent.putExtra("desc", desc)
                intent.putExtra("image", image)
                context.startActivity(intent)
            }
        }
    }

    private var lastFixTime: Long = 0
    var customer: ContactUser? = null
    var chatSession: ChatSessionEntity? = null
    private var lastClickTitleTime :Long= 0

    private lateinit var chatSessionListViewModel: RecentContactViewModel
    var chatSessionViewModel: ChatSessionViewModel? = null
    var userInfoResponse: BetaUserInfoResponse? = null
    private lateinit var menuView: PopupMenuView
    val listSelect = ArrayList<ChatBody>()


    override fun updateComplains(complainsUrl: String?) {

    }

    /**
     * 消息列表图片布局监听事件
     */
    private val imageClickListener = object : MoreClickListener() {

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

                when (view.id) {
                    R.id.item_message_content, R.id.item_message_mine_image_body, R.id.item_message_mine_image, R.id.item_message_body -> {
                        val item = chatAdapter.getData(position)
                        val mediaList = chatAdapter.list.filter { it is ImgMsgType || it is VideoMsgType }
                            .asReversed()
                        // 取最后一个匹配项的下标，未找到时为 0
                        var idx = 0
                        mediaList.forEachIndexed { index, it -> if (it == item) idx = index }
                        val previewList = mediaList.map {
                            when (it) {
                                is ImgMsgType -> {
                                    var url = ""
                                    if (isNotNull(it.fileHdUrl)) url = toSafe(it.fileHdUrl)
                                    if (isNull(url)) url = toSafe(it.fileUrl)
                                    PreviewData(url = url, isVideo = false)
                                }
                                is VideoMsgType -> PreviewData(url = it.fileHdUrl, isVideo = true)
                                else -> PreviewData(url = "", isVideo = false)
                            }
                        }
                        if (previewList.size > 0) {
                            PreviewActivity.start(this@ChatActivity, ArrayList(previewList), idx, false)
                        }
                    }
                    R.id.item_message_mine_body -> {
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

                when (view.id) {
                    R.id.item_message_link, R.id.item_message_mine_link -> {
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
    private val editClickListener = ChatEditClickListener(this)

    /**
     * 消息提醒类型
     */
    private val linkTipClickListener = object : MoreClickListener() {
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
                    solution_url = link
                    solution_title = toSafe(data.solutionName)
                    solution_solutionDesc = getString(R.string.plan_h5_send_desc)
                    solution_toImAccount = toSafe(customer?.userId).toString()
                    solution_thumbUrl = FormatUtil.addImgUrlOriginal((data.mainImg))
                    solution_solutionId = data.solutionId.toString() + ""
                    solution_solutionVersionId = data.solutionVersionId.toString() + ""
                    solution_orderId = data.orderNum.toString() + ""

                    RouterManger.getInstance().push(this@ChatActivity, link)

                    trackerClickEventBase("点击系统提醒-查看方案详情", "进入方案详情页", "方案：编号 ${data.solutionId} 名称 ${data.solutionName.toSafe()}")
                } else if (MsgType.MsgSubType.WORK_DETAIL_DETAIL_H5.typeId != null && type == MsgType.MsgSubType.WORK_DETAIL_DETAIL_H5.typeId) {
                    //施工参数
                    val intent = Intent(this@ChatActivity, WebBridgeActivity::class.java)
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

        private fun jumpOrderPage(data: ChatBody) {
            if (data is TipLinkChatBody) {
                data.orderNum?.let {
                    OrderDetailActivity.start(this@ChatActivity, it, "stop_prd_list")
                }
            }
        }

        private fun showOrderReminder(msgData: ChatBody?) {
            if (msgData is TipLinkChatBody) {
                NormalDialog.showDialog(messageContent = msgData.tipTitle, descContent = msgData.tipText)
            }
        }
    }



    fun jumpContactDetailPage() {
        if (customer == null) {
            return
        }
        if (isNotNull(customer?.userId.toSafe())) {
            var contactUserEntity = ContactUser()
            contactUserEntity.userId = customer?.userId.toSafe()
            contactUserEntity.userName = customer?.userName.toSafe()
            contactUserEntity.userFrom = toSafe(FormatUtil.getDeafultFrom(customer?.userFrom.toSafe())).toInt()

            if (userInfoResponse!=null) {
                contactUserEntity.logo = toSafe(userInfoResponse?.data?.avatar)

            }
            var recentChatEntity = RecentChat()
            recentChatEntity.recentChatId =
                FormatUtil.getChatRoomId(CurrentUserInfo.getCurrentUserInfo()?.userId.toString(), customer?.userId.toSafe())
            recentChatEntity.fromAccount = customer?.userId.toSafe()
            recentChatEntity.headPortrait = contactUserEntity.logo.toSafe()
            recentChatEntity.nick = contactUserEntity.userName.toSafe()
            ContactInfoPageActivity.start(
                this@ChatActivity,
                false,
                contactUserEntity.userId,
                contactUserEntity.userName,
                recentChatEntity.recentChatId,
                contactUserEntity.userFrom
            )

        }
    }




    var mBubblePopupWindow: BubblePopupWindow? = null
    private val mRelativePos = RelativePos(0, 1)


    fun doLiveRoom(data: LinkRouterMsgType): String {
        var url = data?.fileUrl
        if (data.getExString("type") == "live") {
            if (isNotNull(data.getExString("comeFrom"))) {
                if (data.getExString("comeFrom") == "multiLayer") {
                    val classData = ChatJsonParser.liveClassPrivateRoot?.carouselArr
                        ?.flatMap { it.classArr }
                        ?.find { it.roomId.toString() == data.getExString("roomId") }

                    if (classData != null) {
                        url = when (classData.playType) {//liveType = 5 虚拟直播  liveType = 4 线下课程 默认为老师授课
                            LiveType.VIRTUAL, LiveType.COURSE -> {//虚拟直播/点播 跳到授课界面
                                String.format(
                                    "rn://decoration/CourseInfoPage?id=%s&liveType=%s&roomId=%s&sceneId=%s",
                                    classData.lessonId,
                                    classData.liveType,
                                    classData.roomId,
                                    classData.sceneId
                                )
                            }
                            else -> {
                                String.format(
                                    "rn://decoration/LiveDetailPage?roomId=%s&sceneId=%s&source=1&id=%s&reserve=%s",
                                    classData.roomId,
                                    classData.sceneId,
                                    classData.lessonId,
                                    classData.isReserve
                                )
                            }
                        }
                    }
                }
            }
        }
        return toSafe(url)
    }

    /**
     * 监听返回键
     */
    override fun onBackPressed() {
        if (message_input.isPanelSwatchShow) {
            message_input.dismissPanel()
        } else {
            if (chatAdapter?.isShowCheck()!!) {
                chatAdapter?.setIsShowCheck(false)
                chatAdapter?.notifyDataSetChanged()
                setRightButtonGone()
                select_bottom.visibility = View.GONE
                if (shopping_cart != null) {
                    shopping_cart.visible()
                }
            } else {
                super.onBackPressed()
                exitChatRoom()
            }
        }
    }

    private fun exitChatRoom() {
        //发送离开聊天界面
        val util = ChatMsgUtil.getInstance(customer?.userFrom.toSafe(), customer?.userId.toSafe(), customer?.userName.toSafe())
        var leaveChartObj = util.buildLeaveChartObj()
        util.send(leaveChartObj)
        //从IM中移出数据
        chatSession = null
        ImChatSender.currentChatSession = null
    }


    /**
     * 显示气泡
     */
    private fun showMenuBubble(v: View, data: Any) {

        var borderSize: Int
        if (data is LinkImgMsgType) {
            borderSize = DisplayUtil.dp2px(this, 10f)
        } else {
            borderSize = DisplayUtil.dp2px(this, 5f)
        }

        mBubblePopupWindow = BubblePopupWindow(this)
        mBubblePopupWindow?.let { popupWindow ->
            popupWindow.width = DisplayUtil.dp2px(this, 160f)
            popupWindow.setGravity(Gravity.BOTTOM)
            popupWindow.hasArrow = true
            popupWindow.setOffsetX(borderSize)

            popupWindow.contentView = menuView

            popupWindow.show(v, mRelativePos)
        }
    }

    //长安菜单
    fun toMenu2(data: ChatBody) {
        menuView = PopupMenuView(this)
        ViewMenuCreator().createAttachMenu(menuView, this, data, object :
            ViewMenuCreator.IMenuAction {
            override fun getSelectMessageTypeMap(): Map<String, Int> {
                return chatAdapter.getSelectMessageTypeMap()
            }

            override fun setSelect(data: ChatBody) {
                data.isSelect = !data.isSelect;
            }

            override fun delete(position: Int) {

                //删除消息
                ImChatMessage.deleteMessage(data)
                chatAdapter.delete(position)//本地缓存消息删除
                mBubblePopupWindow?.dismiss()
                mBubblePopupWindow = null

            }

            override fun copy(content: String) {
                mBubblePopupWindow?.dismiss()
                mBubblePopupWindow = null
                TrackingAgentUtils.trackEvent(
                    this@ChatActivity,
                    this@ChatActivity::class.java.simpleName,
                    "复制",
                    "im",
                    content
                )
            }


        })
    }

    //多选
    private fun multiSelect(data: ChatBody, position: Int) {
        this.chatAdapter.list.forEach { data ->
            data?.isSelect = false;
        }
        when (data) {
            is ImgMsgType, is TextMsgType, is LinkImgMsgType, is LinkRouterMsgType, is LinkTextMsgType -> {
                data.isSelect = !data.isSelect;
                if (chatAdapter.getSelectMessageTypeMap().size >= if (isB2c()) 1 else 2) {
                    (chatAdapter.getSelectMessageTypeMap().map { it }.isNotEmpty()).let {
                        data.isSelect = false
                        toastOnUiThread("最多选择2条消息")
                    }
                }
                if (data.isSelect) addSelected(data) else removeSelected(data)
                chatAdapter?.notifyDataSetChanged()
            }
            else -> {
                toastOnUiThread("不支持发送!")
            }
        }
    }

}
