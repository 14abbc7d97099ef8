/*
 * Shows the contact screen: a customer list grouped by pinyin, a letter index, pull-to-refresh and
 * shortcut entries. When isIHome is set, it also shows a filter drawer of order statuses and date
 * ranges. ContactViewModel loads the users, and its users observer stores the grouped result in
 * dateList, the full local copy, before pushing it into adapter. Filters and search only replace
 * what adapter shows, so resetLocalData can always restore dateList. EventBus events and IM
 * messages received while the fragment lives trigger reloads, remark edits or removals.
 */
package com.melrador.simba.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.qqtheme.framework.picker.DatePicker

import com.google.android.material.appbar.AppBarLayout
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.doDelayUtilEnd
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.invisible
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.Trans2PinYin
import com.melrador.im.activity.SearchActivity
import com.melrador.imcore.IMCallBack
import com.melrador.imcore.IMClient
import com.melrador.imcore.MsgServiceObserver
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.melrador.sdk.android.core.utils.SizeUtils
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.isIHome
import com.melrador.simba.activity.ChatTimeSelectActivity
import com.melrador.simba.activity.ContactProjectListActivity
import com.melrador.simba.activity.InnerUserListActivity
import com.melrador.simba.activity.OuterContactActivity
import com.melrador.simba.activity.RecordListActivity
import com.melrador.simba.api.SingleRunner
import com.melrador.simba.api.domain.BacklogLocalDbRefresh
import com.melrador.simba.api.domain.BacklogRefresh
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.api.domain.NewFriendCount
import com.melrador.simba.api.domain.OnAssignXiaoAi
import com.melrador.simba.api.domain.OnMainCount
import com.melrador.simba.api.domain.UserRefresh
import com.melrador.simba.bean.OrderStatus
import com.melrador.simba.ex.launchIO
import com.melrador.simba.fragment.dealList as groupByPinyin
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.service.im.packets.MsgType
import com.melrador.simba.tracker.EventOnChangeRemark
import com.melrador.simba.viewholder.ContactMainItemViewHolder
import com.melrador.simba.viewholder.CountTextViewHolder
import com.melrador.simba.viewholder.CustomerLineViewHolder
import com.melrador.simba.viewholder.CustomerPinyinViewHolder
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewholder.EmptyViewType
import com.melrador.simba.viewholder.Item
import com.melrador.simba.viewholder.LoadingViewHolder
import com.melrador.simba.viewholder.OrderStatusTitle
import com.melrador.simba.viewholder.OrderStatusTitleViewHolder
import com.melrador.simba.viewholder.OrderStatusViewHolder
import com.melrador.simba.viewmodel.ContactTagViewModel
import com.melrador.simba.viewmodel.ContactViewModel
import com.melrador.simba.widget.AppBarStateChangeListener
import com.melrador.simba.widget.TitleLayout
import com.melrador.simba.widget.header.HeaderScrollHelper
import com.melrador.simba.widget.search.CharIndexView
import com.melrador.simba.widget.search.CNPinyinFactory
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.melrador.saasapp.R
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the scrollable container for HeaderScrollHelper, which gets custom_rv from
 * getScrollableView, and as the pull-to-refresh listener of custom_srl.
 */
class CustomerContactFragment : BaseFragment(),
    HeaderScrollHelper.ScrollableContainer,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Root view inflated in onCreateView; every init method and click handler looks up its views
     * in it, so it must be set before any of them runs.
     */
    lateinit var mView: View

    /**
     * Inflation comes first because each init call reads mView. initList registers the view
     * holders before initViewModel calls model.loadUsers, so rows exist for the first data. The IM
     * listener and the EventBus registration made here are removed only in onDestroy.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = View.inflate(activity, R.layout.fragment_customer_contact, null)
        registerEventBus(this)
        // Subscribes callBack to incoming IM messages; the same call with false in onDestroy
        // unsubscribes it.
        IMClient.getService(MsgServiceObserver::class.java).onMessageReceive(callBack, true)
        initClick()
        initHeader()
        initList()
        initSwl()
        initCharIndex()
        initViewModel()
        initSearch()
        return mView
    }

    /**
     * A pull on custom_srl goes through loadData, which also clears the filter drawer before
     * reloading users.
     */
    override fun onRefresh() {
        loadData()
    }

    override fun getScrollableView(): View {
        return mView.findViewById(R.id.custom_rv)
    }

    /**
     * Wires the app bar, the shortcut entries and the filter button. Every analytics call sends
     * tenantId and tenantName through toSafe(), because a HashMap<String, Any> cannot hold the
     * null that a missing login or tenant would give.
     */
    private fun initClick() {
        //适配折叠
        mView.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Pull-to-refresh is allowed only when the header is fully expanded, so a downward
            // swipe on a collapsed header scrolls the list instead of refreshing. Intermediate
            // states leave the flag as it was. onCharIndexSelected also turns refresh off, and
            // this listener turns it back on when the bar expands again.
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State) {
                if (state == State.EXPANDED) {
                    mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl)
                    //展开状态
                        .isEnabled = true

                } else if (state == State.COLLAPSED) {
                    mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl)
                    //折叠状态
                        .isEnabled = false
                }
            }
        })

        //防穿透点击
        mView.findViewById<RelativeLayout>(R.id.filter_root).setOnTouchListener { _, _ -> true }

        //客户情况
        mView.findViewById<LinearLayout>(R.id.custom_intention).setOnClickListener {
            RecordListActivity.start(activity)
            trackerClickEventBase("客户记录情况", "进入客户记录情况页")
            AnalyticsManager.getInstance().trackPageEvent("首页-通讯录", "action_contact_customer_record_status", "进入客户记录情况",HashMap<String,Any>().apply {
                put("tenantId",BETA_LOGIN?.tenant?.tenantId.toSafe())
                put("tenantName",BETA_LOGIN?.tenant?.fullName.toSafe())
            })
        }
        //项目
        mView.findViewById<LinearLayout>(R.id.custom_project).setOnClickListener {
            startActivity(Intent(activity, ContactProjectListActivity::class.java))
            trackerClickEventBase("项目", "")
            AnalyticsManager.getInstance().trackPageEvent("首页-通讯录", "action_contact_project", "进入项目",HashMap<String,Any>().apply {
                put("tenantId",BETA_LOGIN?.tenant?.tenantId.toSafe())
                put("tenantName",BETA_LOGIN?.tenant?.fullName.toSafe())
            })
        }

        //筛选
        if(isIHome) {
            mView.findViewById<ImageView>(R.id.iv_contact_more).setOnClickListener {
                mView.findViewById<DrawerLayout>(R.id.contact_drawer).openDrawer(GravityCompat.END)
                AnalyticsManager.getInstance().trackPageEvent("首页-通讯录", "action_contact_filter", "点击通讯录筛选",HashMap<String,Any>().apply {
                    put("tenantId",BETA_LOGIN?.tenant?.tenantId.toSafe())
                    put("tenantName",BETA_LOGIN?.tenant?.fullName.toSafe())
                })
            }
        }else{
            mView.findViewById<ImageView>(R.id.iv_contact_more).hide()
        }


        //内部联系人
        mView.findViewById<LinearLayout>(R.id.custom_inner).setOnClickListener {
            InnerUserListActivity.start(activity)
            trackerClickEventBase("进入组织架构", "")
            AnalyticsManager.getInstance().trackPageEvent("首页-通讯录", "action_contact_org", "进入组织架构",HashMap<String,Any>().apply {
                put("tenantId",BETA_LOGIN?.tenant?.tenantId.toSafe())
                put("tenantName",BETA_LOGIN?.tenant?.fullName.toSafe())
            })
        }
        //时间筛选
        mView.findViewById<LinearLayout>(R.id.custom_time).setOnClickListener {
            startActivity(Intent(activity, ChatTimeSelectActivity::class.java))
            trackerClickEventBase("时间筛选", "")
        }
        //外部联系人
        if(isIHome) {
            mView.findViewById<LinearLayout>(R.id.outer_user).setOnClickListener {
                startActivity(Intent(activity, OuterContactActivity::class.java))
                AnalyticsManager.getInstance().trackPageEvent("首页-通讯录", "action_contact_external", "进入外部联系人",HashMap<String,Any>().apply {
                    put("tenantId",BETA_LOGIN?.tenant?.tenantId.toSafe())
                    put("tenantName",BETA_LOGIN?.tenant?.fullName.toSafe())
                })
            }
        }else{
            mView.findViewById<LinearLayout>(R.id.outer_user).hide()
        }

    }

    private fun initSearch() {

        mView.findViewById<RelativeLayout>(R.id.search_bar).setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
            trackerClickEventBase("搜索", "进入消息搜索页面")
        }


    }

    /**
     * Not read or assigned anywhere in this class.
     */
    var lastCoroutineScope: CoroutineScope? = null
    /**
     * Filters dateList on Dispatchers.Default. An Item matches when its displayName contains text,
     * or when the pinyin of displayName contains text; text is first converted to pinyin unless
     * Trans2PinYin reports it as Chinese. Entries that are not Item always fail, so the cast
     * holds. If hereComeNew is true while filtering, the thrown exception is caught and an empty
     * list is returned, which ends the search early.
     */
    suspend fun getSearchList(text: String): List<Item> = withContext(Dispatchers.Default) {
        try {
            dateList.filter {
                if (hereComeNew) {
                    throw RuntimeException("")
                }
                if (it is Item) {
                    it.user.displayName?.contains(text).toSafe() || Trans2PinYin.getInstance()
                        .convertAll(it.user.displayName.toSafe()).contains(
                        if (!Trans2PinYin.getInstance()
                                .isChinese(text)
                        ) Trans2PinYin.getInstance().convertAll(
                                text
                            ) else text
                    )
                } else {
                    false
                }
            } as List<Item>
        } catch (e: Exception) {
            mutableListOf<Item>()
        }
    }

    private fun initHeader() {
        mView.findViewById<TitleLayout>(R.id.title_tl).setTitle("通讯录")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewFriend(bean: NewFriendCount) {
        sendPost(OnMainCount(4, null, bean.count))
    }

    private fun initSwl() {
        mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).setOnRefreshListener(this)
    }

    private fun initCharIndex() {
        // Jumps the list to the first pinyin header Item for the touched letter. When no Item has
        // isFirst set with that firstChar, for example when no name starts with 'Q', the touch
        // does nothing.
        mView.findViewById<CharIndexView>(R.id.custom_civ).apply {
            onCharIndexChangedListener = object : CharIndexView.OnCharIndexChangedListener {
                override fun onCharIndexChanged(currentIndex: Char) {
                    val item =
                        adapter.list.firstOrNull { it is Item && it.isFirst && it.pinyin.firstChar == currentIndex }
                    LogUtils.httpLog("----->" + "char index = " + " $currentIndex  && ${item != null}" )
                    item?.let {
                        if (currentIndex == 'A') {
                            mView.findViewById<RecyclerView>(R.id.custom_rv).scrollTo(0,0)
                        }else{
                            mView.findViewById<RecyclerView>(R.id.custom_rv).scrollTo(0, Int.MAX_VALUE)
                        }
                        // The final position comes from the header's index in adapter.list, so the
                        // jump follows whatever the adapter currently shows, filtered or not.
                        mView.findViewById<RecyclerView>(R.id.custom_rv).scrollToPosition(adapter.list.indexOf(item))
                    }
                }

                // A null index means the finger left the bar, so the letter bubble is hidden.
                // Otherwise, if refresh is still on, refresh is turned off and the app bar
                // collapsed, so that the list has room to scroll under the bubble.
                override fun onCharIndexSelected(currentIndex: String?) {
                    LogUtils.httpLog("----->" + "char index =  $currentIndex" )

                    if (currentIndex == null) {
                        mView.findViewById<TextView>(R.id.tv_index).invisible()
                    } else {

                        if (mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl)
                            .isEnabled
                        ) {
                            mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl)
                                .isEnabled = false
                            mView.findViewById<AppBarLayout>(R.id.appbar)
                                .setExpanded(false)
                        }

                        mView.findViewById<TextView>(R.id.tv_index).show()
                        mView.findViewById<TextView>(R.id.tv_index).setText(currentIndex)
                    }
                }
            }
        }
    }

    /**
     * Filters the local list by order status without a server call. An empty or null list, or a
     * list where nothing is selected, restores the full dateList.
     */
    fun onOrderSelect(orderList: ArrayList<OrderStatus>?) {

        launch(Dispatchers.Main) {
            if (orderList.isNullOrEmpty()) {
                adapter.removeAllData()
                adapter.loadData(dateList)
            } else {
                val tempList = arrayListOf<Item>()
                orderList.filter {
                    it.isSelect
                }.also {
                    if (it.isEmpty()) {
                        adapter.removeAllData()
                        adapter.loadData(dateList)
                        return@launch
                    }
                }.let {
                    // Items are collected per selected status, in status order. For example,
                    // selected statuses named A then B give every Item whose displayOrderStatus is
                    // A, followed by those with B. Parent and sub statuses both count when
                    // selected.
                    it.forEach { status ->
                        if (status.isSelect) {
                            tempList.addAll(dateList.filter { it is Item && it.user.displayOrderStatus == status.orderStatusName } as List<Item>)
                        }
                    }

                    adapter.removeAllData()
                    // This resolves to the member dealList, which only copies the items into an
                    // ArrayList<Any>, so the filtered view has no pinyin headers.
                    adapter.loadData(dealList(tempList))
                    mView.findViewById<RecyclerView>(R.id.custom_rv)
                        .scrollToPosition(0)

                }
            }
        }


    }

    /**
     * Applies a remark edit to the row on screen. It does nothing unless remark and userId both
     * pass isNotNull. userId is compared as a string, and only the first matching Item is renamed
     * and refreshed, with the event passed as the refresh payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeRemark(user: EventOnChangeRemark) {
        if (!user.remark.isNotNull() || !user.userId.isNotNull()) {
            return
        }
        adapter.list.firstOrNull {
            it is Item && it.user.userId?.toString() == user.userId
        }?.let {
            if (it is Item) {
                it.user.displayName = user.remark
            }
            adapter.refreshItem(it, user)
        }
    }

    /**
     * Registers every row type that adapter can show before it is attached to custom_rv. An empty
     * or error row reloads the users when clicked, so the user can retry after a failure.
     */
    private fun initList() {
        val map = HashMap<String, Any>()
        // Extra value handed to CustomerLineViewHolder through register.
        map["type"] = 100f
        mView.findViewById<RecyclerView>(R.id.custom_rv)
            .apply {
                layoutManager = LinearLayoutManager(activity)
            }
        adapter.register(ContactMainItemViewHolder::class.java, ContactItemClickListener(this))
        adapter.register(CustomerPinyinViewHolder::class.java)
        adapter.register(CustomerLineViewHolder::class.java, null, map)
        adapter.register(LoadingViewHolder::class.java)
        adapter.register(EmptyViewType::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                loadData()
            }
        })
        adapter.register(CountTextViewHolder::class.java)
        adapter.attachTo(mView.findViewById(R.id.custom_rv))
    }


    /**
     * Shows the refresh spinner, clears the filter drawer and asks the model for users. The
     * spinner is stopped by whichever of the users, userNotChange, usersError or e observers fires
     * next. Runs in GlobalScope on the main thread, so it is not tied to this fragment's scope.
     */
    private fun loadData() {
        GlobalScope.launch(Dispatchers.Main) {
            mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = true
            resetFilter()
            model.loadUsers()
        }
    }

    /**
     * Not read or assigned anywhere in this class.
     */
    var count: Int = 0

    /**
     * Checked inside getSearchList's filter; when true, the running search stops and yields an
     * empty list. Nothing in this class sets it.
     */
    var hereComeNew = false

    /**
     * Copies the items into an ArrayList<Any> on Dispatchers.Default without grouping; grouping is
     * done by the imported groupByPinyin.
     */
    suspend fun dealList(list: List<Item>): ArrayList<Any> = withContext(Dispatchers.Default) {
        ArrayList<Any>(list)
    }

    /**
     * Adapter of the main list custom_rv. It shows dateList, a filtered subset, search results,
     * server filter results or an error row, depending on the last action.
     */
    val adapter = MoreAdapter()

    /**
     * Run after a customer assignment message: reloads contacts and posts refresh events for the
     * backlog list and its local database copy.
     */
    val call = Runnable {
        loadData()
        sendPost(BacklogRefresh())
        sendPost(BacklogLocalDbRefresh())
    }


    lateinit var model: ContactViewModel

    lateinit var tagModel: ContactTagViewModel


    /**
     * Both view models are scoped to this fragment. The users, userNotChange, usersError and e
     * observers all stop the refresh spinner, so any reply ends a pull.
     */
    private fun initViewModel() {
        model = ViewModelProviders.of(this).get(ContactViewModel::class.java)

        tagModel = ViewModelProviders.of(this).get(ContactTagViewModel::class.java)


        // Only this observer rewrites dateList. The grouped list replaces the old one, and adapter
        // is reloaded from it, which drops any filter or search view currently on screen.
        model.users.observe(this, Observer {
            launch(Dispatchers.Main) {
                val list = groupByPinyin(it)
                mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = false
                dateList.clear()
                dateList.addAll(list)
                adapter.removeAllData()
                adapter.loadData(dateList)
            }
        })


        model.userNotChange.observe(this, Observer {
            mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = false
        })

        // On error, an EmptyBean row replaces the list, but dateList keeps the last good data, so
        // resetLocalData can still bring it back.
        model.usersError.observe(this, Observer {
            mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = false
            adapter.removeAllData()
            adapter.loadData(EmptyBean(it))
        })


        model.e.observe(this, Observer {
            mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = false
        })


        // Each non-null status list builds the filter drawer through initFilter.
        model.status.observe(this, Observer {
            if (it != null) {
                initFilter(it)
            }
        })

        model.loadUsers()

        if(isIHome) {
            model.loadOrderStatus()
        }

        // Server filter results are turned into Items with CNPinyinFactory and shown flat, without
        // headers; users for whom createCNPinyin returns null are dropped. dateList is left
        // untouched, so clearing the filter restores the full list.
        tagModel.liveData.observe(this, Observer {
            mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = false
            adapter.removeAllData()
            adapter.loadData(it.mapNotNull { user -> CNPinyinFactory.createCNPinyin(user)?.let { Item(user, it) } })
        })

    }


    /**
     * Reacts to IM messages while registered. A new-friend message bumps the badge, an accepted
     * request reloads contacts, and a customer assignment hands call to doDelayUtilEnd. Other
     * message types are ignored.
     */
    private val callBack = IMCallBack<ChatBody> { body ->
        when (body.msgType) {
            MsgType.NewFriend.typeId -> {
                addPoint()

            }
            MsgType.FRIEND_AGREE.typeId -> {
                loadData()
            }
            MsgType.CUSTOMER_ASSIGN.typeId -> {
                call.doDelayUtilEnd()
            }
        }
    }

    /**
     * Posts an OnMainCount with a count of 1 for each new-friend message, the same event type that
     * onNewFriend posts with a server count.
     */
    private fun addPoint() {
        LogUtils.httpLog("----->" + "--->MsgType.NewFriend.typeId")
        sendPost(OnMainCount(4, null, 1))
    }


    /**
     * An empty query restores dateList. Any other text shows the result of getSearchList, which
     * can be an empty list.
     */
    val serarchTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString().orEmpty()
            if (text.isEmpty()) {
                resetLocalData()
            } else {
                launch(Dispatchers.Main) {
                    val list = getSearchList(text)
                    adapter.removeAllData()
                    adapter.loadData(list)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }



    /**
     * Click listener with an empty body; no click does anything through it.
     */
    val onItemClick = object : MoreClickListener() {
        override fun onItemClick(view: View, position: Int) {
        }
    }

    /**
     * Undoes the IM and EventBus registrations made in onCreateView before the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        IMClient.getService(MsgServiceObserver::class.java).onMessageReceive(callBack, false)
        unRegisterEventBus(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChange(bean: UserRefresh) {
        loadData()
    }



    /**
     * Removes a user reassigned elsewhere from the local database, from dateList and from the rows
     * on screen. Every matching entry is removed from dateList, but only the first match is
     * removed from adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAssignXiaoAi(bean: OnAssignXiaoAi) {

        ContactUserDaoSql.deleteUser(arrayListOf(bean.simbaUserId.toSafe()))
        dateList.removeAll { it is Item && it.user.simbaId == bean.simbaUserId }
        adapter.list.firstOrNull {
            it is Item && it.user.simbaId == bean.simbaUserId
        }?.let {
            adapter.removeData(it)
        }

    }

    /**
     * Full local contact list as last grouped by groupByPinyin; it may hold header entries as well
     * as Item rows. Filters and search read it but never change it.
     */
    val dateList = arrayListOf<Any>()
    /**
     * Adapter of the status grid in the filter drawer. Its OrderStatus entries keep the isSelect
     * state that submit and resetFilter read.
     */
    val filterAdapter = MoreAdapter()

    /**
     * Builds the status grid and the drawer buttons from the loaded statuses. Runs each time
     * model.status emits a non-null list.
     */
    fun initFilter(orderList: ArrayList<OrderStatus>) {

        val manager = GridLayoutManager(activity, 3)

        // The grid has three columns. An OrderStatusTitle takes a whole row and every other entry
        // one cell; an empty adapter reports a span of 0.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (filterAdapter.list.isEmpty()) {
                    return 0
                }
                val item = filterAdapter.getData(position)
                LogUtils.httpLog("----->" + "item is " + item.javaClass)

                return if (item is OrderStatusTitle) {
                    3
                } else {
                    1
                }
            }
        }

        mView.findViewById<RecyclerView>(R.id.stage_rv).let {
            it.layoutManager = manager
        }

        // Keeps parent and sub selection consistent. A parent without subs just toggles. A parent
        // with subs toggles and copies its new state to every one of its subs. A sub that gets
        // selected also selects its parent. A sub that gets cleared clears the parent only when no
        // sibling is still selected.
        filterAdapter.register(OrderStatusViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {

                val item = filterAdapter.list[position]
                if (item is OrderStatus) {

                    val status = item
                    //是主级 并且没有子级 自己就是选中
                    if (status.orderSubStatus.isNullOrEmpty() && !status.isSub) {
                        status.isSelect = !status.isSelect
                        filterAdapter.refreshItem(item)
                    } else {
                        //主级 有子级 修改子级
                        if (!status.isSub) {
                            status.isSelect = !status.isSelect
                            status.orderSubStatus?.map {
                                it.orderStatus
                            }?.forEach { subStatus ->
                                val subItem = filterAdapter.list.firstOrNull {
                                    it is OrderStatus && it.orderStatus == subStatus
                                } as? OrderStatus
                                subItem?.let {
                                    it.isSelect = status.isSelect
                                }
                                subItem?.let {
                                    filterAdapter.refreshItem(it)
                                }
                            }
                            filterAdapter.refreshItem(item)
                        }
                        //子级 逻辑处理
                        else {
                            val mainItem = filterAdapter.list.firstOrNull {
                                it is OrderStatus && it.orderStatus == status.parent?.orderStatus
                            } as? OrderStatus
                            if (status.isSelect) {
                                //取消当前子级选中
                                status.isSelect = false
                                var siblingSelect = false

                                // The sibling list includes the tapped sub, already set to false.
                                // For example, with parent P and subs S1 and S2 both selected,
                                // tapping S1 keeps P selected because S2 is; tapping S2 afterwards
                                // clears P.
                                status.parent?.orderSubStatus?.map { it.orderStatus }?.forEach { siblingStatus ->
                                    val siblingItem = filterAdapter.list.firstOrNull {
                                        it is OrderStatus && it.orderStatus == siblingStatus
                                    } as? OrderStatus
                                    if (siblingItem?.isSelect == true) {
                                        siblingSelect = true
                                    }
                                }

                                //如果没有其它兄弟节点是选中状态 取消父节点选中
                                if (!siblingSelect) {
                                    mainItem?.let {
                                        it.isSelect = false
                                    }
                                }
                            } else {
                                //子节点有选中 父节点选中
                                status.isSelect = true
                                if (mainItem != null && !mainItem.isSelect) {
                                    mainItem.isSelect = true
                                }
                            }

                            filterAdapter.refreshItem(item)
                            mainItem?.let {
                                filterAdapter.refreshItem(it)
                            }
                        }
                    }


                }
            }
        })
        filterAdapter.register(OrderStatusTitleViewHolder::class.java)
        filterAdapter.attachTo(mView.findViewById(R.id.stage_rv))

        // Flattens the tree so each parent is directly followed by its subs; parent P with subs S1
        // and S2 becomes P, S1, S2. Marking subs with isSub and parent is what the click handler
        // and submit rely on to tell the levels apart.
        launchIO {
            val list = arrayListOf<Any>()
            orderList.forEach { status ->
                list.add(status)
                status.orderSubStatus?.let { subs -> subs.forEach { it.isSub = true; it.parent = status }; list.addAll(subs) }
            }
            withContext(Dispatchers.Main) {
                filterAdapter.removeAllData()
                filterAdapter.loadData(list)
            }
        }

        // Picks a delivery range by chaining two pickers, the end picker opening only after a
        // start is confirmed. With a current year Y, both allow Y-10-1-1 to Y+10-12-31. If the end
        // pick is never confirmed, only the start text is set.
        mView.findViewById<LinearLayout>(R.id.delivery_date).setOnClickListener {
            val year = Calendar.getInstance().get(Calendar.YEAR)
            showDatePicker(year - 10, 1, 1, year + 10, 12, 31) { startYear, startMonth, startDay ->
                mView.findViewById<TextView>(R.id.start_delivery).text = "$startYear-$startMonth-$startDay"
                showDatePicker(year - 10, 1, 1, year + 10, 12, 31) { endYear, endMonth, endDay ->
                    mView.findViewById<TextView>(R.id.end_delivery).text = "$endYear-$endMonth-$endDay"
                }
            }
        }

        mView.findViewById<LinearLayout>(R.id.deposit_time).setOnClickListener {
            val year = Calendar.getInstance().get(Calendar.YEAR)
            showDatePicker(year - 10, 1, 1, year + 10, 12, 31) { startYear, startMonth, startDay ->
                mView.findViewById<TextView>(R.id.start_deposit).text = "$startYear-$startMonth-$startDay"
                showDatePicker(year - 10, 1, 1, year + 10, 12, 31) { endYear, endMonth, endDay ->
                    mView.findViewById<TextView>(R.id.end_deposit).text = "$endYear-$endMonth-$endDay"
                }
            }
        }

        // Clears selections and dates only; the list on screen stays as it is until the next
        // submit.
        mView.findViewById<TextView>(R.id.tv_reset_filter).setOnClickListener {
            resetFilter()
        }

        // Builds a server request from the drawer. Selected parents go to orderStates and selected
        // subs to signingStates, and empty date texts are left out.
        mView.findViewById<TextView>(R.id.tv_submit_filter).setOnClickListener {


            val tagRequest = ContactTagRequest()

            val statusNoSub = filterAdapter.list.filter {
                it is OrderStatus && it.isSelect && !it.isSub
            }.map {
                (it as OrderStatus).orderStatus
            }

            val statusSub = filterAdapter.list.filter {
                it is OrderStatus && it.isSelect && it.isSub
            }.map {
                (it as OrderStatus).orderStatus
            }

            val st = mView.findViewById<TextView>(R.id.start_deposit).text.toString()

            val et = mView.findViewById<TextView>(R.id.end_deposit).text.toString()

            val sd = mView.findViewById<TextView>(R.id.start_delivery).text.toString()

            val ed = mView.findViewById<TextView>(R.id.end_delivery).text.toString()

            if (statusNoSub.isNotEmpty()) {
                tagRequest.orderStates = statusNoSub
            }
            if (statusSub.isNotEmpty()) {
                tagRequest.signingStates = statusSub
            }
            if (st.isNotEmpty()) {
                tagRequest.startDepositTime = st
            }
            if (et.isNotEmpty()) {
                tagRequest.endDepositTime = et
            }
            if (sd.isNotEmpty()) {
                tagRequest.startDeliverTime = sd
            }
            if (ed.isNotEmpty()) {
                tagRequest.endDeliverTime = ed
            }

            // Chooses one of three paths. Nothing chosen restores dateList. Parent statuses
            // without dates filter locally through onOrderSelect. Anything else, for example any
            // date, queries the server through tagModel. A selected sub always selects its parent,
            // so a status-only choice stays local. The drawer closes in every case.
            if (statusNoSub.isNullOrEmpty() && statusSub.isNullOrEmpty() && st.isNullOrEmpty() && et.isNullOrEmpty() && sd.isNullOrEmpty() && ed.isNullOrEmpty()) {
                resetLocalData()
            } else if (statusNoSub.isNotEmpty() && st.isNullOrEmpty() && et.isNullOrEmpty() && sd.isNullOrEmpty() && ed.isNullOrEmpty()) {
                onOrderSelect(ArrayList<OrderStatus>().apply {
                    addAll(filterAdapter.list.filterIsInstance<OrderStatus>())
                })
            } else {
                mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = true
                tagModel.loadData(tagRequest)
            }
            mView.findViewById<DrawerLayout>(R.id.contact_drawer).closeDrawer(GravityCompat.END)

        }


    }

    /**
     * Not read anywhere in this class.
     */
    val singleRunner = SingleRunner()

    /**
     * Clears every status selection and all four date texts. loadData calls it too, so a
     * pull-to-refresh also empties the drawer.
     */
    private fun resetFilter() {
        launch {
            filterAdapter.list.forEach {
                if (it is OrderStatus) {
                    it.isSelect = false
                }
            }
            filterAdapter.notifyDataSetChanged()
            mView.findViewById<TextView>(R.id.start_deposit).text = ""
            mView.findViewById<TextView>(R.id.end_deposit).text = ""
            mView.findViewById<TextView>(R.id.start_delivery).text = ""
            mView.findViewById<TextView>(R.id.end_delivery).text = ""
        }

    }

    /**
     * Shows the full dateList again and scrolls to the top; used when search text or filters are
     * cleared.
     */
    fun resetLocalData() {
        launch(Dispatchers.Main) {
            adapter.removeAllData()
            adapter.loadData(dateList)
            mView.findViewById<RecyclerView>(R.id.custom_rv).scrollToPosition(0)
        }
    }

    /**
     * Opens a date picker limited to the given range and styled with the app colours. success
     * receives the picked year, month and day as strings; callers join them with dashes.
     */
    fun showDatePicker(startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int, success: (y: String, m: String, d: String) -> Unit) {
        val picker = DatePicker(activity)
        picker.setLabel("年", "月", "号")
        picker.setLabelTextColor(resources.getColor(R.color._222222))
        picker.setTextColor(resources.getColor(R.color._222222))
        picker.setUseWeight(true)
        picker.setDividerRatio(1f)
        picker.setDividerColor(resources.getColor(R.color.dk_color_DDDDDD))
        picker.setShadowColor(resources.getColor(R.color._f6f6f6))
        picker.setTopLineColor(resources.getColor(R.color._ededed))
        picker.setHeight(SizeUtils.dp2px(350f))
        picker.setTitleText("时间")
        picker.setCancelTextColor(resources.getColor(R.color._999999))
        picker.setSubmitTextColor(resources.getColor(R.color._4480f3))
        picker.setTitleTextColor(resources.getColor(R.color._222222))
        picker.setRangeStart(startYear, startMonth, startDay)
        picker.setRangeEnd(endYear, endMonth, endDay)
        picker.setOnDatePickListener(DatePicker.OnYearMonthDayPickListener { year, month, day ->
            success(year, month, day)
        })
        picker.show()
    }

    companion object {
        /**
         * The shared A–Z list itself (getCharList() from Java), not a copy.
         */
        val charList = arrayListOf(
            'A',
            'B',
            'C',
            'D',
            'E',
            'F',
            'G',
            'H',
            'I',
            'J',
            'K',
            'L',
            'M',
            'N',
            'O',
            'P',
            'Q',
            'R',
            'S',
            'T',
            'U',
            'V',
            'W',
            'X',
            'Y',
            'Z'
        )

    }


}
