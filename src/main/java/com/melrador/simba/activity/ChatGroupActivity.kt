/*
 * Lists chat groups from a view model and opens a chat session when one is tapped. Only the groups
 * LiveData observer fills the adapter, and it replaces the whole list on each emission.
 * Pull-to-refresh empties the adapter and asks the view model to reload. A tap calls createGroup
 * for the current user and the group's account, and only a result code of 1 leads to a chat
 * screen.
 */
package com.melrador.simba.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrador.commonlib.ex.toSafe
import com.melrador.im.activity.ChatActivity
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.MainApplication
import com.melrador.simba.bean.ChatGroup
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.viewholder.ChatGroupViewHolder
import com.melrador.simba.viewmodel.ChatGroupListViewModel
import com.melrador.simba.widget.SimpleDividerItemDecoration
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_chat_group.*

class ChatGroupActivity : BaseActivity() {

    private val adapter = MoreAdapter()
    private lateinit var chatGroupListViewModel: ChatGroupListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_group)
        initView()
        liveData()
    }

    // Runs before liveData, so the listeners registered here reach the lateinit view model only
    // after onCreate has assigned it.
    private fun initView() {
        chat_list.layoutManager = LinearLayoutManager(this)
        chat_list.addItemDecoration(SimpleDividerItemDecoration(this, 1))
        chat_list.adapter = adapter
        toolbar_left_icon.setOnClickListener {
            finish()
        }
        toolbar_left.setOnClickListener {
            finish()
        }
        adapter.register(ChatGroupViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val group: ChatGroup = adapter.getData(position) as ChatGroup
                // The !! makes a missing login or user id throw before any request is made.
                chatGroupListViewModel.createGroup(BETA_LOGIN?.simbaUserId!!, group.account) {
                    if (1 == it?.code) {
                        val session = ChatSessionEntity()
                        session.id = it.data?.id.toSafe()
                        session.fromImAccount = BETA_LOGIN?.simbaUserId
                        session.toImAccount = group.account
                        session.sessionName = group.name
                        // The session is stored with type 1 and the group's account, name and head
                        // image, and the returned id becomes the session id.
                        session.sessionType = 1
                        session.headImg = group.headimg
                        // Attaches the application's DAO session before the entity is handed to
                        // ChatActivity.
                        session.__setDaoSession(MainApplication.instance.daoSession)
                        ChatActivity.start(this@ChatGroupActivity, session)
                    } else {
                        // Falls back to the generic error string when the result or its message is
                        // null.
                        Toast.makeText(this@ChatGroupActivity, it?.msg ?: getString(R.string.error_system), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
        adapter.attachTo(chat_list)
        rv_refresh.setOnRefreshListener {
            adapter.list.clear()
            adapter.notifyDataSetChanged()
            chatGroupListViewModel.loadGroups()
            // The spinner is cleared at once, not when the reload emits.
            rv_refresh.isRefreshing = false
        }
    }

    private fun liveData() {
        chatGroupListViewModel = ViewModelProviders.of(this)[ChatGroupListViewModel::class.java]
        chatGroupListViewModel.groups.observe(this, Observer {
            if (null != it) {
                // Existing rows are dropped first, so each emission shows exactly the emitted
                // list, scrolled to its last item.
                adapter.removeAllNotRefresh()
                adapter.loadData(it)
                chat_list.layoutManager?.scrollToPosition(it.size - 1)
            }
        })
        chatGroupListViewModel.loadGroups()
    }
}
