package com.melrador.im.activity

import android.content.Context
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.LinkRouterMsgType
import com.melrador.livecore.activity.LiveRoomActivity
import com.melrador.luban.core.RouterManger
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.ContactDetailActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.BetaUserInfoResponse
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.exctption.RoomException
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.tracker.EventAnswerBean
import com.melrador.simba.tracker.trackerAnswerClickEvent
import com.melrador.simba.utils.RNRouteUtils
import retrofit2.await

class ChatActivity : BaseActivity(), FunctionCallback, OnComplainsListener {

    /**
     * Must be set before jumpContactDetailPage or jumpAnswerPage run, or access throws.
     */
    lateinit var chatSession: ChatSessionEntity

    var customer: ContactUser? = null

    /**
     * 获取聊天用户信息
     */
    var userInfoResponse: BetaUserInfoResponse? = null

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
                context: Context,
                data: ChatSessionEntity,
                title: String? = null,
                chatId: String? = null,
                url: String? = null,
                desc: String? = null,
                image: String? = null
        ) {
            launchUI {
                startChatUi(data, context, title, url, chatId, desc, image)
            }
        }

    }

    override fun doLiveRoom(msg: LinkRouterMsgType): String? {
        launchUI {
            runCatching {
                showLoading()
                val response = aladdinStore.xiaoAiTimLogin().await()
                // Both userSign and userId must be non-empty; otherwise the RuntimeException below
                // ends up as the generic toast.
                if (response.data != null && !response.data.userSign.isNullOrEmpty() && !response.data.userId.isNullOrEmpty()) {
                    val userId = response.data.userId
                    val userSign = response.data.userSign
                    // The TIM login runs before the room check, so it happens even when the room
                    // turns out to be closed.
                    ImChatManager.getInstance().timLogin(userId,userSign)
                    //检查直播间状态
                    val info = ImChatManager.getInstance().getRoomInfo(msg.getExString("liveRoomNum").toSafe())
                    // The room opens only when resultCode is 0; a null info or any other code is
                    // reported as the live having ended.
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
                // Loading is dismissed on both the success and failure paths.
                dismissLoading()
            }.onFailure {
                // Only a RoomException shows its own message; any other failure, including network
                // errors from await, shows the generic text.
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
        // Returns null at once; the login and room check run later inside launchUI, so the caller
        // never receives their outcome.
        return null
    }

    private val listSelect = arrayListOf<ChatBody>()

    private fun multiSelect(data: ChatBody, position: Int) {
        if (!data.select) {
            // At most maxSelectedCount messages can be selected; the toast text repeats the limit
            // as 20, so change both together.
            if (listSelect.size < maxSelectedCount){
                data.select = true
                // Refreshes only the tapped row, passing the message as the payload.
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

    private fun jumpAnswerPage(data: ChatBody) {
        // Needs a non-null knowledgeIdList in extras; null values in the query below are written
        // as the text "null".
        if (data.extras?.isNotEmpty() == true && data.extras["knowledgeIdList"]!=null){
            RouterManger.getInstance().push(this,"rn://saasUser/AnswerList?ids=${data.extras["knowledgeIdList"]}&headImg=${chatSession.user?.headImg}&chatContent=${data.content}&customerUserUserId=${customer?.userId}")
            trackerClickEventBase("系统提醒-建议答案详情","进入建议答案列表页","客户问题："+data.content)

            trackerAnswerClickEvent(EventAnswerBean("2002",data.content,null,System.currentTimeMillis().toString(),null,null,null,null,null,null,null,null,"客户聊天会话页","客户聊天会话页"))
        }else{
            "系统错误".toast()
        }
    }

    internal fun jumpContactDetailPage() {
        // Other session types are ignored.
        when (chatSession.sessionType) {
            2 -> {
                /*跳转客户详情*/
                if (chatSession.user != null) {
                    RNRouteUtils.jump2ContactDetailActivityWithUserId(this,
                        chatSession.user?.userId.toSafe()
                    )
                    trackerClickEventBase("点击客户头像", "进入客户详情页")

                    var eventMap = mutableMapOf("function" to "客户详情")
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

}
