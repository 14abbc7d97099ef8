package com.melrador.im.activity

import android.content.Intent
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.ex.toSafeLong
import com.melrador.im.viewmodel.RecentContactViewModel
import com.melrador.imcore.IMConnectStatus
import com.melrador.imcore.MessageStatus
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileRespBody
import com.melrador.saasapp.R
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.isIHome
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.ChatGroupDetailActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.api.domain.ChangeGroupName
import com.melrador.simba.api.domain.ChatMessageListRequest
import com.melrador.simba.api.domain.ChatUserRefresh
import com.melrador.simba.api.domain.OnSetUserNick
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.ex.launchUI
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.utils.minus
import com.melrador.simba.utils.RNRouteUtils
import com.melrador.simba.viewmodel.ChatSessionViewModel
import com.melrador.simba.widget.InputLayout
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.TitleLayout
import com.melrador.simba.widget.adaption.LoadMoreListener
import com.werb.library.MoreAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天消息界面
 */
class ChatActivity : BaseActivity(), FunctionCallback, OnComplainsListener {
    lateinit var chatSession: ChatSessionEntity
    private lateinit var chatSessionListViewModel: RecentContactViewModel
    internal lateinit var chatSessionViewModel: ChatSessionViewModel
    var lastFixTime = 0L
    private val chatAdapter = MoreAdapter()
    private val loadSize = 200
    internal val moreListener = LoadMoreListener { onLoadMore() }

    /**
     * 连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerNetChange(it: IMConnectStatus) {
        // Any status other than SUCCESS shows the connection bar.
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
        launchUI(onFileResTask(file))
    }

    /**
     * 修改消息状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgStatus(file: MessageStatus) {
        launchUI(onMsgStatusTask(file))
    }

    /**
     * 刷新指定范围的条目，页面不在栈顶时刷新整体
     */
    internal fun notifyItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        // When this activity is on top, only the given range is redrawn. When another activity
        // covers it, the whole list is refreshed instead.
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
    internal fun refreshItem(any: Any?) {
        // Same top-of-stack rule as notifyItemRangeChanged: a single item is redrawn only while
        // this page is in front.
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
        // A session of type 6 has no input bar. Type 2 shows the record control only when
        // isIHome() holds.
        if (chatSession.sessionType == 6) {
            findViewById<InputLayout>(R.id.message_input).hide()
        } else if (chatSession.sessionType == 2 && isIHome()) {
            findViewById<InputLayout>(R.id.message_input).showRecord()
        }
        // initViewTask runs on the IO dispatcher, off the main thread.
        launch(Dispatchers.IO) { initViewTask() }
        findViewById<TitleLayout>(R.id.title_tl).setOnClickListener {
            // A second tap on the title within 500 ms stops any fling and jumps to the end. The
            // second tap does not reset the timer, so further quick taps keep scrolling.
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
        // Types 6 and 4 get no title menu.
        if (chatSession.sessionType != 6 && chatSession.sessionType != 4) {
            findViewById<TitleLayout>(R.id.title_tl).showMenu(SimbaITypeface.Icon.sim_gengduo_new) {
                val chatSession = chatSession
                // Group chats open the group detail page. Other chats open the contact detail page
                // and send an analytics event.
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
     * Both nick and user refresh events reload the customer info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadInfo(it: OnSetUserNick) {
        loadInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userRefresh(bean: ChatUserRefresh) {
        loadInfo()
    }

    fun loadInfo() {
        // Customer info is fetched only for single chats, keyed by toImAccount as a Long.
        if (!chatSession.isGroupChat)
            chatSessionViewModel.customerInfo(chatSession.toImAccount.toSafeLong())
    }

    /**
     * LiveData绑定
     */
    fun initLiveDate() {
        // Both view models are lateinit, so this must run before loadInfo, fixLostMessage or
        // loadFromServer, or they throw.
        chatSessionListViewModel = ViewModelProviders.of(this).get(RecentContactViewModel::class.java)
        chatSessionViewModel = ViewModelProviders.of(this).get(ChatSessionViewModel::class.java)
        chatSessionListViewModel.history.observe(this, historyObserver())
        chatSessionListViewModel.historyError.observe(this, Observer {
            // A failed history request is reported to the load-more listener.
            moreListener.netError()
        })
        chatSessionViewModel.reget.observe(this, regetObserver)
        chatSessionViewModel.user.observe(this, userObserver())
        chatSessionListViewModel.fixLost.observe(this, fixLostObserver())
        chatSessionListViewModel.lastFixTime.observe(this, Observer {
            // This caches the view model's fix time for the next fixLostMessage call.
            lastFixTime = it.toSafe()
        })
        chatSessionViewModel.record.observe(this, recordObserver())
    }

    /**
     * 读取本地消息
     */
    fun loadLocalDate(isFirst: Boolean = true) {
        launch { loadLocalTask(isFirst) }
    }

    /**
     * 补漏处理
     */
    fun fixLostMessage() {
        // A lastFixTime of 0 means no fix time has been received yet, so the window ends at the
        // current time.
        val date = Date(if (lastFixTime == 0L) System.currentTimeMillis() else lastFixTime)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        chatSessionListViewModel.fixLostMessage(
            ChatMessageListRequest(
                createEndTime = dateFormat.format(date),
                createStartTime = dateFormat.format(date minus 365),
                sessionId = arrayOf(chatSession.id.toSafeInt()),
                size = loadSize
            )
        )
    }

    /**
     * 从服务器上获取记录
     */
    fun loadFromServer() {
        // The history window is anchored on the createTime of the last ChatBody in the list. With
        // no ChatBody yet, it ends now.
        val date = (chatAdapter.list.findLast {
            it is ChatBody
        } as? ChatBody)?.let { Date(it.createTime) } ?: Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        chatSessionListViewModel.getHistory(
            ChatMessageListRequest(
                createEndTime = dateFormat.format(date),
                createStartTime = dateFormat.format(date minus 365),
                sessionId = arrayOf(chatSession.id.toSafeInt()),
                size = loadSize
            )
        )
    }

    /**
     * 加载更多
     */
    fun onLoadMore() {
        // Passing false marks this as a page load rather than the first load.
        launch(Dispatchers.Main) { loadLocalDate(false) }
    }

    /**
     * 设置群名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeSessionName(bean: ChangeGroupName) {
        // Rename events can come for any session, so only a matching id updates the title.
        if (bean.session.id == chatSession.id) {
            findViewById<TitleLayout>(R.id.title_tl).setTitle(bean.session.sessionName)
        }
    }
}
