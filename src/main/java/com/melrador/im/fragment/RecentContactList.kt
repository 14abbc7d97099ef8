package com.melrador.im.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.doDelayUtilEnd
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.activity.ChatActivity
import com.melrador.im.activity.SearchActivity
import com.melrador.im.viewmodel.RecentContactViewModel
import com.melrador.imcore.IMConnectStatus
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.db.LocalStatus
import com.melrador.imcore.impacket.SendReadStatusPacket
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.ChangeWxMsgType
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.MainActivity
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.api.domain.BetaRequest
import com.melrador.simba.api.domain.ChangeGroupName
import com.melrador.simba.api.domain.ChatDraftRefresh
import com.melrador.simba.api.domain.ClearAllCount
import com.melrador.simba.api.domain.FamilyBindRefresh
import com.melrador.simba.api.domain.LastMsg
import com.melrador.simba.api.domain.Msg
import com.melrador.simba.api.domain.MsgSendStatus
import com.melrador.simba.api.domain.OnAssignXiaoAi
import com.melrador.simba.api.domain.ReCountSystem
import com.melrador.simba.api.domain.RecentContactListRefresh
import com.melrador.simba.api.domain.RecentScrollToPosition
import com.melrador.simba.api.domain.SendPlaceholderImgFailed
import com.melrador.simba.api.domain.UserAdd
import com.melrador.simba.api.domain.UserDelete
import com.melrador.simba.api.domain.UserTenantResponse
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import com.melrador.simba.greendao.sql.ChatDraftDaoSql
import com.melrador.simba.tracker.EventOnChangeRemark
import com.melrador.simba.tracker.EventOnProgress
import com.melrador.simba.tracker.searchKeyText
import com.melrador.simba.viewholder.ChatListViewHolder
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewholder.RecentEmptyBean
import com.melrador.simba.viewholder.RecentEmptyViewType
import com.melrador.simba.widget.FastLinearLayoutManager
import com.melrador.simba.widget.TitleLayout
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.melrador.saasapp.R
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.await

class RecentContactList : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {
    lateinit var mView: View
    private lateinit var chatSessionListViewModel: RecentContactViewModel
    val moreAdapter = MoreAdapter()
    var currentImAccount: String = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        mView = View.inflate(activity, R.layout.fragment_chat_session, null)
        mView.findViewById<TitleLayout>(R.id.title_tl).setTitle(getString(R.string.app_Name))

        mView.findViewById<TextView>(R.id.app_name_tv).setOnLongClickListener {
            false
        }

        mView.findViewById<RelativeLayout>(R.id.search_view).setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
            trackerClickEventBase("搜索", "进入消息搜索页面", searchKeyText.toString(), false)
        }

        mView.findViewById<TextView>(R.id.change_merchants).setOnClickListener {
            showMerchants()
        }
        mView.findViewById<TextView>(R.id.change_merchants).text = BETA_LOGIN?.tenant?.fullName.toSafe()
        registAdapter()
        initLiveDate()
        initTenant()
        registerEventBus()
        return mView
    }

    fun initLiveDate() {
        chatSessionListViewModel = ViewModelProviders.of(this).get(
            RecentContactViewModel::class.java
        )

        chatSessionListViewModel.empty.observe(this, Observer<EmptyBean> {
            with(mView.findViewById<SwipeRefreshLayout>(R.id.rv_refresh)) {
                isRefreshing = false
            }
            if (moreAdapter.list.size == 0) {
                moreAdapter.loadData(emptyBean)
            }
        })

        chatSessionListViewModel.session.observe(viewLifecycleOwner, Observer {
            moreAdapter.loadData(0, it!!)
        })

        chatSessionListViewModel.sessions.observe(viewLifecycleOwner, Observer<List<ChatSessionEntity>> {
            with(mView.findViewById<SwipeRefreshLayout>(R.id.rv_refresh)) {
                isRefreshing = false
            }
            if (!it.isNullOrEmpty()) {
                if (moreAdapter.list.contains(emptyBean)) { //一开始的空头像
                    moreAdapter.removeAllData()
                }
                moreAdapter.removeAllData()
                moreAdapter.loadData(it)
            } else { //空页面
                moreAdapter.removeAllData()
                moreAdapter.loadData(emptyBean)
            }

        })

        launchIO {
            chatSessionListViewModel.loadAllList()
        }
    }

    fun registAdapter() {
        mView.findViewById<RecyclerView>(R.id.chat_list).layoutManager =
            object : FastLinearLayoutManager(activity) {
                override fun smoothScrollToPosition(
                    recyclerView: RecyclerView?,
                    state: RecyclerView.State?,
                    position: Int
                ) {
                    val smoothScroller: LinearSmoothScroller =
                        object : LinearSmoothScroller(recyclerView?.context) {
                            override fun getVerticalSnapPreference(): Int {
                                return SNAP_TO_START
                            }
                        }
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }

        moreAdapter.apply {
            register(ChatListViewHolder::class.java, RecentContactItemClickListener(this@RecentContactList))
            register(RecentEmptyViewType::class.java)
        }.attachTo(mView.findViewById<RecyclerView>(R.id.chat_list))


        mView.findViewById<SwipeRefreshLayout>(R.id.rv_refresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        getRecentListFromServer()
    }

    fun getRecentListFromServer() {
        synchronized(this) {
            LogUtils.httpLog("----->" + "chatSessionListViewModel.sessions-->start =  " + System.currentTimeMillis())
            loadList.doDelayUtilEnd()
            Handler().postDelayed({ }, 2000)
        }
    }

    private val single: Runnable = RecentContactListSingleRunnable


    val loadList: Runnable = Runnable {
        chatSessionListViewModel.loadAllList()
    }

    val emptyBean = RecentEmptyBean()

    fun clearSingleCount(pos: ChatSessionEntity) {
        launchIO {
            IMDataBase.upDateUnRead(pos.toImAccount.toString())
            LogUtils.httpLog("----->" + "clearSingleCount " + currentImAccount)
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerNetChange(it: IMConnectStatus) {
        if (it == IMConnectStatus.SUCCESS) {
            mView.findViewById<LinearLayout>(R.id.rl_status).hide()
        }else{
            mView.findViewById<LinearLayout>(R.id.rl_status).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAssignXiaoAi(it: OnAssignXiaoAi) {
        launchIO {
            ChatSessionEntityDaoSql.queryByUser(it.simbaUserId)?.let { session -> ChatActivity.start(requireContext(), session) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshFamilyBind(bean: FamilyBindRefresh) {
         getRecentListFromServer()
    }

    val tenantList: ArrayList<UserTenantResponse.TenantVo> = ArrayList()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(bean: RecentContactListRefresh) {
        getRecentListFromServer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSending(progress: EventOnProgress) {
        val isSending = progress.cur >= progress.total
        val item = moreAdapter.list.find {
            it is ChatSessionEntity && it.chatMessage != null && it.chatMessage.clientMsgId == progress.id
        }
        if (item != null && item is ChatSessionEntity) {
            item.chatMessage.localStatus =
                LocalStatus.getStatus(if (isSending) LocalStatus.SEND else LocalStatus.UPLOADING)
            val index = moreAdapter.list.indexOf(item)
            moreAdapter.notifyItemRangeChanged(index, 1, progress)
        }
    }

    /**
     * 消息是否已读
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendStatusChange(bean: SendReadStatusPacket) {
        val map = bean.msgIdList.map { Pair(it.id, Any()) }.toMap()
        moreAdapter.list.forEach {
            if (it is ChatSessionEntity) {
                if (it.chatMessage != null && map[it.chatMessage.id] != null) {
                    it.chatMessage.readState = 1
                }
            }
        }
        //已读应该刷新全部
        if (CommonLibInit.activityLifecycleHelper.getCurrentActivity() is MainActivity) {
            moreAdapter.notifyItemRangeChanged(0, moreAdapter.list.size, bean)
        } else {
            moreAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeSessionName(bean: ChangeGroupName) {
        val item = moreAdapter.list.find {
            (it is ChatSessionEntity && it.id == bean.session.id)
        }
        if (item != null && item is ChatSessionEntity) {
            item.sessionName = bean.session.sessionName
            moreAdapter.refreshItem(item)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeRemark(user: EventOnChangeRemark) {
        // 底层修改好备注后如果更改完这里再监听
        if (user.remark.isNotNull() && user.simbaId.isNotNull()) {
            val changeItem = moreAdapter.list.find {
                (it is ChatSessionEntity && it.toImAccount == user.simbaId)
            }

            if (changeItem != null) {
                if (changeItem is ChatSessionEntity) {
                    changeItem.sessionName = user.remark
                    changeItem.user?.displayName = user.remark
                    changeItem.user?.sessionDisplayName = user.remark
                }
                moreAdapter.refreshItem(changeItem, user)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollToPosition(bean: RecentScrollToPosition) {
        val item = moreAdapter.list.find {
            (it is ChatSessionEntity &&
                    ((it.fromImAccount == bean.chatBody.from && it.toImAccount.toString() == bean.chatBody.to) ||
                            (it.fromImAccount == bean.chatBody.to && it.toImAccount.toString() == bean.chatBody.from)))
        }
        if (item != null) {
            val index = moreAdapter.list.indexOf(item)
            if (index != -1) {
                view!!.findViewById<RecyclerView>(R.id.chat_list).smoothScrollToPosition(index)
            } else {
                view!!.findViewById<RecyclerView>(R.id.chat_list).smoothScrollToPosition(0)
            }
        } else {
            view!!.findViewById<RecyclerView>(R.id.chat_list).smoothScrollToPosition(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun draftRefresh(draft: ChatDraftRefresh) {
        val item = moreAdapter.list.find { it is ChatSessionEntity && it.toImAccount.toString() == draft.toImAccount }
        if (item != null && item is ChatSessionEntity && moreAdapter.list.indexOf(item) != -1) {
            if (item.id != null) {
                item.draft = ChatDraftDaoSql.findById(item.id)
                moreAdapter.refreshItem(item)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatCallBack(customer: SendPlaceholderImgFailed) {
        val position = moreAdapter.list.indexOfFirst { it is ChatSessionEntity && it.toImAccount.toString() == customer.customerSimbaUserId }
        if (position != -1) {
            val chatsession = moreAdapter.list[position] as ChatSessionEntity
            chatsession.chatMessage = null
            moreAdapter.refreshItem(chatsession)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatCallBack(msg: Msg) {
        val body = msg.body
        body ?: return
        when (body) {
            is ChangeWxMsgType -> changeWxAction(body)
            else -> {
                if (currentImAccount.isNotNull()) {
                    launchIO {
                        IMDataBase.upDateUnRead(currentImAccount)
                        LogUtils.httpLog("----->" + "regret  has did")
                    }
                }
                val senderSimbaId = if (body.from == BETA_LOGIN?.simbaUserId) body.to else body.from
                val position = moreAdapter.list.indexOfFirst { it is ChatSessionEntity && it.toImAccount.toString() == senderSimbaId }
                if (position != -1) {
                    val chatsession = moreAdapter.list[position] as ChatSessionEntity
                    //找到了
                    chatsession.chatMessage = body

                    if (position == 0){
                        moreAdapter.refreshItem(chatsession)
                    }else{
                        moreAdapter.removeData(position)
                        moreAdapter.loadData(0,chatsession)
                    }
                    launchIO {
                        var user = IMDataBase.getInstance(BETA_LOGIN?.simbaUserId.toString(), SimbaSdk.getContext())
                                .contactsDao().findByImAccount(chatsession.toImAccount.toString())
                        var session2 = ConversationSummary()
                        session2.leader = 1
                        session2.isBlack = 0
                        session2.from = BETA_LOGIN?.simbaUserId.toString()
                        session2.to = user?.simbaUserId.toString()
                        session2.targetName = user?.nickName.toString()
                        session2.avatar = user?.customerTel.toString()
                        LogUtils.httpLog("saveContact ---> $session2")
                        IMDataBase.getInstance(
                                BETA_LOGIN?.simbaUserId,
                                SimbaSdk.getContext()
                        ).contactsDao().saveContact(
                                ConversationSummary(session2)
                        )
                    }
                } else { //没找到
                    if (body.chatType == 4) {
                        chatSessionListViewModel.getSingleSession(senderSimbaId)
                    } else {
                        single.doDelayUtilEnd()
                    }
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgSendStatus(msg: MsgSendStatus) {
        val body = msg.body
        body ?: return
        val senderSimbaId = if (body.from == BETA_LOGIN?.simbaUserId) body.to else body.from
        //找到消息对应相对的集合的点 变更状态
        val position = moreAdapter.list.indexOfFirst { it is ChatSessionEntity && it.toImAccount.toString() == senderSimbaId }
        if (position != -1) {
            //找到了
            val chatsession = moreAdapter.list[position] as ChatSessionEntity
            chatsession.chatMessage = body
            if (position == 0){
                moreAdapter.refreshItem(chatsession)
            }else{
                moreAdapter.removeData(position)
                moreAdapter.loadData(0, chatsession)
            }
            launchIO {
                var user = IMDataBase.getInstance(BETA_LOGIN?.simbaUserId.toString(), SimbaSdk.getContext())
                        .contactsDao().findByImAccount(chatsession.toImAccount.toString())
                var session2 = ConversationSummary()
                session2.leader = 1
                session2.isBlack = 0
                session2.from = BETA_LOGIN?.simbaUserId.toString()
                session2.to = user?.simbaUserId.toString()
                session2.targetName = user?.nickName.toString()
                session2.avatar = user?.customerTel.toString()
                LogUtils.httpLog("saveContact ---> $session2")
                IMDataBase.getInstance(
                        BETA_LOGIN?.simbaUserId,
                        SimbaSdk.getContext()
                ).contactsDao().saveContact(
                        ConversationSummary(session2)
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatStatusCallBack(msg: LastMsg) {
        val body = msg.body.chatBody
        body ?: return
        val senderSimbaId = if (body.from == BETA_LOGIN?.simbaUserId) body.to else body.from
        val position =
            moreAdapter.list.indexOfFirst { it is ChatSessionEntity && it.toImAccount.toString() == senderSimbaId }
        if (position != -1) {
            val chatSession = moreAdapter.list[position] as ChatSessionEntity
            chatSession.chatMessage = body
            if (position == 0){
                moreAdapter.refreshItem(chatSession)
            }else{
                moreAdapter.removeData(position)
                moreAdapter.loadData(0, chatSession)
            }
            launchIO {
                var user = IMDataBase.getInstance(BETA_LOGIN?.simbaUserId.toString(), SimbaSdk.getContext())
                        .contactsDao().findByImAccount(chatSession.toImAccount.toString())
                var session2 = ConversationSummary()
                session2.leader = 1
                session2.isBlack = 0
                session2.from = BETA_LOGIN?.simbaUserId.toString()
                session2.to = user?.simbaUserId.toString()
                session2.targetName = user?.nickName.toString()
                session2.avatar = user?.customerTel.toString()
                LogUtils.httpLog("saveContact ---> $session2")
                IMDataBase.getInstance(
                        BETA_LOGIN?.simbaUserId,
                        SimbaSdk.getContext()
                ).contactsDao().saveContact(
                        ConversationSummary(session2)
                )
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReCountSystem(it: ReCountSystem) {
        moreAdapter.list.forEach { t ->
            if (t is ChatSessionEntity && t.toImAccount == "-10000") {
                moreAdapter.refreshItem(t)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerNetChange(it: ClearAllCount) {
        moreAdapter.list.forEach { t ->
                moreAdapter.refreshItem(t)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserAdd(user: UserAdd) {
        getRecentListFromServer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserDelete(user: UserDelete) {
        getRecentListFromServer()
    }

    fun changeWxAction(it: ChatBody) {
        val currentActivity = CommonLibInit.activityLifecycleHelper.getCurrentActivity()
        if (currentActivity is ChatActivity) {
            currentActivity.finish()
        }
        launchIO {
            val dao = IMDataBase.getInstance(
                BETA_LOGIN?.simbaUserId.toString(),
                SimbaSdk.getContext()
            ).contactsDao()
            if (it.from == BETA_LOGIN?.simbaUserId) {
                simbaUserStore.getUserDetail(it.to).await()?.data?.let {

                    val query = dao.findByImAccount(it.customerSimbaUserNo)
                    val convert = (query ?: ConversationSummary().apply {
                        isBlack = 0
                    }).apply {
                        from = it.customerSimbaUserNo
                        to = BETA_LOGIN?.simbaUserId
                        avatar = it.customerTel
                        targetName = it.markTitle
                        nickName = it.customerName
                        ucUserId = it.customerId
                        staffStatus = it.staffStatus
                    }
                    LogUtils.httpLog("ConversationSummary::".plus(convert))
                    dao.saveContact(convert)
                    getRecentListFromServer()
                }
            }
        }
    }


    override fun onDestroy() {
        unRegisterEventBus()
        super.onDestroy()
    }

    override fun onResume() {
        currentImAccount = ""
        super.onResume()
    }

    fun showMerchants() {
        launchUI {
            context?.run {
                val view = View.inflate(this, R.layout.dialog_tenants_pop, null)
                with(view) {
                    val resultDialog = Dialog(context, R.style.upd_dialog)
                    resultDialog.setContentView(view)
                    val tenantsRv = resultDialog.findViewById<RecyclerView>(R.id.tenants_rv)
                    tenantsRv.layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    tenantsRv.adapter =
                        TenantAdapter {
                            resultDialog.dismiss()
                            mView.findViewById<TextView>(R.id.change_merchants).text = it.fullName
                            (requireActivity() as MainActivity).switchTenant(it, true)
                        }.apply {
                            resultDialog.findViewById<TextView>(R.id.content_count).text =
                                "请选择您【需要】查看数据的组织（共${tenantList.size}个）"
                            dataList =
                                ArrayList(tenantList
                                    .filter { it.tenantId != BETA_LOGIN?.tenant?.tenantId }
                                    .sortedBy { it.tenantId != "2" })
                            notifyDataSetChanged()
                        }
                    val layoutParams = WindowManager.LayoutParams()
                    layoutParams.flags =
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    layoutParams.width =
                        WindowManager.LayoutParams.FILL_PARENT
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    layoutParams.gravity = Gravity.CENTER_VERTICAL
                    resultDialog.show()

                    resultDialog.setOnDismissListener {
                        val isShowing = resultDialog.isShowing
                        if (isShowing) {
                            resultDialog.dismiss()
                        }
                    }

                    resultDialog.window?.setBackgroundDrawableResource(R.color.transparent)
                    resultDialog.window?.attributes = layoutParams
                }
            }
        }
    }

    fun initTenant() {
        launchUI {
            try {
                val query = simbaUserStore.queryTenants(BetaRequest()).await()
                query.data?.apply {
                    if (isNotEmpty()) {
                        tenantList.clear()
                        tenantList.addAll(this)
                        if (size > 1) {
                            mView.findViewById<TextView>(R.id.change_merchants).show()
                        } else {
                            mView.findViewById<TextView>(R.id.change_merchants).hide()
                        }
                    }
                }
            } catch (e: Exception) {
                // keep the current tenant list when the request fails
            }
        }
    }
}
