/*
 * Searches chat sessions by keyword and lists the matches, and tapping a match opens that chat.
 * The search key, pull-to-refresh and a tap on the empty placeholder all send the current search
 * bar text to the view model. The view model's sessions LiveData then replaces the list, or shows
 * a single empty placeholder when nothing matches.
 */
package com.melrador.simba.activity

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrador.im.activity.ChatActivity
import com.melrador.saasapp.R
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.viewholder.ChatListViewHolder
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewholder.EmptyViewType
import com.melrador.simba.viewmodel.SessionSearchViewModel
import com.melrador.simba.viewmodel.data.ChatSessionData
import com.melrador.simba.widget.SimpleDividerItemDecoration
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import android.view.View
import kotlinx.android.synthetic.main.activity_session_search.*

class ChatSessionSearchActivity : BaseActivity() {

    private val adapter = MoreAdapter()

    private lateinit var sessionSearchViewModel: SessionSearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_search)
        liveData()
        initView()
    }

    private fun initView() {
        // Every editor action hides the keyboard, but only the search action starts a fetch, and
        // returning true marks every action as handled.
        search_bar.setOnEditorActionListener { _, actionId, _ ->
            hideSoftKeyboard(search_bar)
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    sessionSearchViewModel.fetchChatSession(search_bar.text.toString())
                }
            }
            true
        }
        val itemAnimator = DefaultItemAnimator()
        // With change animations off, rebound rows update in place without a cross-fade.
        itemAnimator.supportsChangeAnimations = false
        rv_session.itemAnimator = itemAnimator
        rv_session.layoutManager = LinearLayoutManager(this)
        rv_session.adapter = adapter
        rv_session.addItemDecoration(SimpleDividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rv_refresh.setOnRefreshListener {
            // The completion callback is empty and the spinner is cleared at once, so it does not
            // wait for loading to end.
            sessionSearchViewModel.refresh(search_bar.text.toString()) {
            }
            rv_refresh.isRefreshing = false
        }
        findViewById<IconicsImageView>(R.id.toolbar_left_icon).setOnClickListener {
            hideSoftKeyboard(search_bar)
            finish()
        }
        adapter.register(EmptyViewType::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // Taps are ignored while a refresh is showing. Otherwise the list is cleared at
                // once, so the placeholder disappears before the new fetch.
                if (!rv_refresh.isRefreshing) {
                    adapter.list.clear()
                    adapter.notifyDataSetChanged()
                    sessionSearchViewModel.fetchChatSession(search_bar.text.toString())
                }
            }

        })
        adapter.register(ChatListViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // The cast expects every row bound by this holder to be a ChatSessionEntity.
                val data = adapter.getData(position) as ChatSessionEntity
                ChatActivity.start(this@ChatSessionSearchActivity, data)
            }
        })
        adapter.attachTo(rv_session)
    }

    private fun liveData() {
        sessionSearchViewModel = ViewModelProviders.of(this).get(SessionSearchViewModel::class.java)
        sessionSearchViewModel.sessions.observe(this, Observer<ChatSessionData> {
            // Null emissions are ignored. Otherwise the current rows are dropped without a
            // refresh, then either the results or one EmptyBean(false) row is loaded. For example,
            // an empty messages list yields exactly one placeholder row.
            it?.let {
                adapter.removeAllNotRefresh()
                if (it.messages.isEmpty()) {
                    adapter.loadData(EmptyBean(false))
                } else {
                    adapter.loadData(it.messages)
                }
            }
        })

    }

    private fun hideSoftKeyboard(edit: EditText) {
        // The field loses focus before the keyboard is hidden. The window's decor view token is
        // used, so the view that holds input does not matter.
        edit.clearFocus()
        val inputMeThodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMeThodManager.hideSoftInputFromWindow(window.decorView.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }

}
