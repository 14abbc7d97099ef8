/*
 * Lets the user pick up to MAX_SELECT_COUNT recipients and forward the messages whose ids came in
 * the intent to all of them in one request. Four list fragments share one container and are only
 * shown or hidden, with `current` recording which one the back button and the "more" row step
 * through. Picks from any list arrive through addSelect and leave through removeSelect, which keep
 * selectToImAccount and the horizontal top bar in step, matching items by simbaId. The send button
 * opens a confirm dialog listing the picks, and confirming posts one forward request built from
 * the message ids and the picks' simbaIds.
 */
package com.melrador.im.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.collection.ArraySet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.viewholder.SearchInner
import com.melrador.im.viewholder.SearchInnerUserViewHolder
import com.melrador.im.viewholder.SearchUser
import com.melrador.im.viewholder.SearchUserViewHolder
import com.melrador.im.viewholder.SelectAndCreateSessionBean
import com.melrador.im.viewholder.SelectAndCreateSessionViewHolder
import com.melrador.im.viewholder.SessionForwardBean
import com.melrador.im.viewholder.SessionUserViewHolder
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.saasapp.R
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.api.domain.ForwardRequest
import com.melrador.simba.api.domain.InnerPositionResponse
import com.melrador.simba.api.domain.MultiSelectSession
import com.melrador.simba.api.domain.RecentContactListRefresh
import com.melrador.simba.api.getChatStore
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading
import com.melrador.simba.fragment.InnerUserListFragment
import com.melrador.simba.tracker.multiSelectMsgs
import com.melrador.simba.tracker.multiSelectSessions
import com.melrador.simba.viewholder.ContactMainItemViewHolder
import com.melrador.simba.viewholder.InnerOrganizationalUserViewHolder
import com.melrador.simba.viewholder.Item
import com.melrador.simba.widget.ListDialog
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import kotlinx.android.synthetic.main.activity_select_sessions.*
import kotlinx.android.synthetic.main.select_session_name_dialog_view.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.await

class SelectSessionActivity : BaseActivity() {

    companion object {
        const val MAX_SELECT_COUNT = 20

        fun start(context: Context?, from: String, messageIds: java.util.ArrayList<ChatBody>) {
            // The ChatBody objects are reduced to their ids and put in an ArrayList so the extra
            // can be read back with getStringArrayListExtra in initTitle.
            context?.startActivity(Intent(context, SelectSessionActivity::class.java).putExtra("from", from).putExtra("messageIds", ArrayList(messageIds.map { it.id })))
        }
    }

    /**
     * Page shown in the container: 0 recent sessions, 1 contacts, 2 organisation users; the search
     * list does not change it.
     */
    var current = 0
    /**
     * Only compared here: when it is 2, back returns the search list to its first step instead of
     * changing page.
     */
    var searchIndex = 0
    /**
     * Holds the raw beans of mixed types (SessionForwardBean, SearchUser, SearchInner, Item,
     * InnerOrgUser); the getIt* helpers turn each into a simbaId or a display name.
     */
    val selectToImAccount = arrayListOf<Any>()

    private val recentSessionListFrg = RecentSessionListFrg.getInstance()
    private val contactUserListFrg = SelectSessionFragment()
    private val innerUserListFragment = InnerUserListFragment.newInstance(true)
    private val searchSessionFrg = SearchSessionFrg()

    /**
     * Top bar adapter; every entry is a SelectAndCreateSessionBean wrapping one element of
     * selectToImAccount.
     */
    val moreAdapter = MoreAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_sessions)
        initTitle()
        initSearch()
        initFrg()
        initTopAdapter()
    }

    private fun initTopAdapter() {
        // With reverseLayout true the first added entry sits at the end where the layout starts,
        // and later ones are placed before it.
        session_name_rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        moreAdapter.register(SelectAndCreateSessionViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                //取消选中
                val removeSelectSession = moreAdapter.list[position]
                // The entry is dropped here first, so the top-bar lookup inside removeSelect then
                // finds nothing and removes nothing more.
                moreAdapter.removeData(removeSelectSession)
                removeByTop(removeSelectSession)
                isListEmpty()
            }
        })
        moreAdapter.attachTo(session_name_rv)
    }

    private fun removeByTop(any: Any) {
        // After the shared list is updated, every fragment gets the wrapper through onRemove so it
        // can clear its own check mark for the same person.
        if (any is SelectAndCreateSessionBean) {
            removeSelect(any.bean)
            with(recentSessionListFrg) { onRemove(any) }
            with(contactUserListFrg) { onRemove(any) }
            with(innerUserListFragment) { onRemove(any) }
            with(searchSessionFrg) { onRemove(any) }
        }
    }

    private fun initTitle() {
        title_tl.titleBack.show()
        title_tl.setTitle("转发")
        title_tl.titleBack.setOnClickListener {
            // Back undoes one step of the forward path in initFrg: page 2 returns to 1 and brings
            // back the "more" row, page 1 returns to 0 and the recent header, and page 0 closes
            // the screen.
            if (searchIndex == 2) {
                searchSessionFrg.showFirstStep()
            } else {
                when (current) {
                    0 -> finish()
                    1 -> {
                        to_more.text = getString(R.string.create_new_session)
                        supportFragmentManager.beginTransaction().show(recentSessionListFrg).hide(contactUserListFrg).hide(innerUserListFragment).hide(searchSessionFrg).commit()
                        current = 0
                        recent_chat.show()
                    }
                    2 -> {
                        create_new_session_rl.show()
                        to_more.text = "组织架构"
                        supportFragmentManager.beginTransaction().hide(recentSessionListFrg).show(contactUserListFrg).hide(innerUserListFragment).hide(searchSessionFrg).commit()
                        current = 1
                        recent_chat.hide()
                    }
                }
            }
        }

        // Send stays disabled until addSelect enables it with the first pick.
        title_tl.isEnableSubmit(false)
        val messageIds: ArrayList<String>? = intent.getStringArrayListExtra("messageIds")
        // The screen cannot work without message ids, so it shows an error and closes.
        if (messageIds.isNullOrEmpty()) {
            toast("参数错误")
            finish()
        }
        // Label for the tracker events only: "multi" when started from multi-select, otherwise the
        // forward label.
        val currentPage = when (intent.getStringExtra("from")) {
            "multi" -> "多选"
            else -> {
                "转发"
            }
        }
        title_tl.showSubmit(getString(R.string.send)) {
            val view = View.inflate(this, R.layout.select_session_name_dialog_view, null)
            val adapter = MoreAdapter()
            val layoutParams = view.session_dialog_name.layoutParams
            view.session_dialog_name.layoutManager = LinearLayoutManager(this)
            // With more than three picks the dialog list is capped at 200f passed through toPx;
            // with three or fewer it keeps the height from the layout.
            if (selectToImAccount.size > 3) {
                layoutParams.height = 200f.toPx()
            }
            view.session_dialog_name.layoutParams = layoutParams
            // The same extra map goes to all five holder registrations, so every row type in the
            // dialog gets the "dialog" type.
            val map = hashMapOf<String, Any>("type" to "dialog")
            adapter.register(ContactMainItemViewHolder::class.java, null, map)
            adapter.register(SessionUserViewHolder::class.java, null, map)
            adapter.register(SearchUserViewHolder::class.java, null, map)
            adapter.register(SearchInnerUserViewHolder::class.java, null, map)
            adapter.register(InnerOrganizationalUserViewHolder::class.java, null, map)
            adapter.attachTo(view.session_dialog_name)
            // A copy is loaded, so the dialog shows the picks as they were when send was pressed.
            adapter.loadData(selectToImAccount.toList())
            ListDialog.showDialog("发送至：", "", null, "转发", {
                launch {
                    try {
                        // Checked again inside the coroutine; with nothing picked no request is
                        // sent.
                        if (selectToImAccount.size <= 0) {
                            toast("请先选择客户")
                        } else {
                            showLoading()
                            // One request carries all message ids and the deduplicated simbaIds
                            // from getAllSimbaId.
                            val forward = getChatStore().forwardMessage(ForwardRequest(messageIds!!, getAllSimbaId())).await()
                            // Only code 1 counts as success; any other code, or any exception
                            // thrown by the call, hides the loading and shows the retry toast.
                            if (forward.code == 1) {
                                trackerClickEventBase("发送", "发送成功", "$multiSelectSessions 。$multiSelectMsgs", false, "$currentPage-选择客户页-弹框确认")
                                // Both events are posted before the pause, so the recent contact
                                // list and multi-select can refresh while the loading is still up.
                                RecentContactListRefresh().sendPost()
                                MultiSelectSession().sendPost()
                                // The loading stays up 1.5 seconds after the events, then the
                                // toast shows and the screen closes.
                                delay(1500)
                                dismissLoading()
                                toast("转发成功")
                                finish()
                            } else {
                                dismissLoading()
                                toast("转发失败，请重试")
                            }
                        }
                    } catch (e: Throwable) {
                        dismissLoading()
                        toast("转发失败，请重试")
                    }

                }
            }, {
                dismiss()
                trackerClickEventBase("取消", "停留在转发-选择客户页", "$multiSelectSessions 。$multiSelectMsgs", false, "$currentPage-选择客户页-弹框确认")
            }, innerView = view)
            // Set before the confirm or cancel handlers run, so their tracker events read the
            // names of the current picks.
            multiSelectSessions = "客户：${Gson().toJson(getAllName())}"
            trackerClickEventBase("点击右上角确定", "显示发送消息确认弹框", "$multiSelectSessions 。$multiSelectMsgs", false, "$currentPage-选择客户页")
        }
    }

    private fun initSearch() {
        // Any editor action is consumed because the listener returns true, but only the search
        // action with non-blank text runs a search.
        session_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!session_search.text.isNullOrBlank()) {
                    searchSessionFrg.search(session_search.text.toString())
                    // Showing the search list leaves `current` as it was, so back still uses the
                    // page the user came from.
                    supportFragmentManager.beginTransaction().hide(contactUserListFrg).hide(recentSessionListFrg)
                            .show(searchSessionFrg).hide(innerUserListFragment).commit()
                }
            }
            true
        }
    }

    private fun initFrg() {
        // All four lists are added once and then only shown or hidden, so each keeps its state and
        // check marks while the user moves between them. After a turn they take the place of the
        // lists the system restored.
        supportFragmentManager.beginTransaction().replace(R.id.session_frgs, recentSessionListFrg)
                .add(R.id.session_frgs, contactUserListFrg)
                .add(R.id.session_frgs, innerUserListFragment)
                .add(R.id.session_frgs, searchSessionFrg)
                .show(recentSessionListFrg).hide(contactUserListFrg).hide(searchSessionFrg).hide(innerUserListFragment).commit()

        // Tapping this row steps forward, 0 to contacts and 1 to organisation users; on page 2 the
        // row is hidden, so there is no further step.
        to_more.text = getString(R.string.create_new_session)
        create_new_session_rl.setOnClickListener {
            when (current) {
                0 -> {
                    to_more.text = "组织架构"
                    supportFragmentManager.beginTransaction().show(contactUserListFrg).hide(recentSessionListFrg).hide(searchSessionFrg).hide(innerUserListFragment).commit()
                    current = 1
                    recent_chat.hide()
                }
                1 -> {
                    supportFragmentManager.beginTransaction().hide(contactUserListFrg)
                            .hide(recentSessionListFrg).hide(searchSessionFrg).show(innerUserListFragment).commit()
                    current = 2
                    create_new_session_rl.hide()
                }
            }

        }


    }


    /**
     * 全局多选对应的simbaid
     */
    fun getAllSimbaId(): ArraySet<String> = ArraySet<String>().also {
        // Beans of unknown types give null and are skipped; the ArraySet folds picks that share a
        // simbaId into one id.
        selectToImAccount.forEach { any ->
            getItSimbaId(any)?.let { simbaId -> it.add(simbaId) }
        }
    }

    /**
     * each Bean's simbaId
     */
    fun getItSimbaId(it: Any) = when (it) {
        is SessionForwardBean -> it.toImAccount
        is SearchUser -> it.user.simbaId.toSafe()
        is SearchInner -> it.inner.simbaId.toSafe()
        is Item -> it.user.simbaId.toSafe()
        is InnerPositionResponse.InnerOrgUser -> it.simbaId.toSafe()
        else -> null
    }

    /**
     * Being a set, two picks with the same name show once in the tracker text; unknown types add
     * the fallback error name.
     */
    fun getAllName() = ArraySet<String>().also {
        selectToImAccount.forEach { any ->
            it.add(getItName(any))
        }
    }

    fun getItName(it: Any) = when (it) {
        is SessionForwardBean -> it.title
        is SearchUser -> it.user.displayName.toSafe()
        is SearchInner -> it.inner.userNameZh.toSafe()
        is Item -> it.user.displayName.toSafe()
        is InnerPositionResponse.InnerOrgUser -> it.userNameZh.toSafe()
        else -> {
            "错误名称"
        }
    }

    /**
     * The top bar area is shown only while it holds at least one entry.
     */
    fun isListEmpty() {
        if (moreAdapter.list.isEmpty()) {
            search_designer.hide()
        } else {
            search_designer.show()
        }
    }

    /**
     * 添加可发送群聊的用户
     */
    fun addSelect(id: Any) {
        // A pick whose simbaId matches one already in the list is ignored, so the same person
        // found in two lists is added once; every unknown type maps to null, so they also count as
        // the same. The MAX_SELECT_COUNT limit is not checked here, only in canAdd.
        if (selectToImAccount.firstOrNull { itIn -> getItSimbaId(itIn) == getItSimbaId(id) } == null) {
            selectToImAccount.add(id)
            moreAdapter.loadData(SelectAndCreateSessionBean(getItName(id), id))
            // The send label shows the count, for example "(3)" after the third pick.
            title_tl.setSubmitTitle(getString(R.string.send) + "(${selectToImAccount.size})")
            title_tl.isEnableSubmit(true)
            isListEmpty()
        }
    }

    /**
     * 取消
     */
    fun removeSelect(id: Any) {
        // Matching is by simbaId, not by object identity, so a bean from another list can remove a
        // pick made elsewhere.
        selectToImAccount.firstOrNull { itIn -> getItSimbaId(itIn) == getItSimbaId(id) }?.let { itIn ->
            if (selectToImAccount.contains(itIn)) selectToImAccount.remove(itIn)
        }
        // The top bar entry is matched by the simbaId of its wrapped bean, like selectToImAccount.
        moreAdapter.list.firstOrNull { itIn -> itIn is SelectAndCreateSessionBean && getItSimbaId(itIn.bean) == getItSimbaId(id) }?.let { itIn ->
            moreAdapter.removeData(itIn)
        }
        // With nothing picked, send is disabled and the count suffix is dropped from its label.
        title_tl.isEnableSubmit(selectToImAccount.isNotEmpty())
        title_tl.setSubmitTitle(getString(R.string.send) + if (selectToImAccount.isEmpty()) "" else "(${selectToImAccount.size})")
        isListEmpty()
    }

    /**
     * Takes an already extracted simbaId and compares it with the simbaId of each pick.
     */
    fun isSelect(id: String) = selectToImAccount.any { getItSimbaId(it) == id }

    /**
     * True while fewer than 20 are picked: 19 picks still allow one more, 20 do not.
     */
    fun canAdd() = selectToImAccount.size < MAX_SELECT_COUNT
}
