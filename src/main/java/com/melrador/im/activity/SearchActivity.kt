package com.melrador.im.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.fragment.SearchSessionDetailFrg
import com.melrador.im.fragment.SearchSessionFrg
import com.melrador.im.viewholder.SearchHistoryList
import com.melrador.im.viewholder.SearchHistoryViewHolder
import com.melrador.im.viewholder.SearchInnerUserViewHolder
import com.melrador.im.viewholder.SearchMessageTitleViewHolder
import com.melrador.im.viewholder.SearchMessageViewHolder
import com.melrador.im.viewholder.SearchMore
import com.melrador.im.viewholder.SearchMoreViewHolder
import com.melrador.im.viewholder.SearchOutViewHolder
import com.melrador.im.viewholder.SearchSessionViewHolder
import com.melrador.im.viewholder.SearchTitle
import com.melrador.im.viewholder.SearchTitleViewHolder
import com.melrador.im.viewholder.SearchUser
import com.melrador.im.viewholder.SearchUserViewHolder
import com.melrador.saasapp.R
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.api.SingleRunner
import com.melrador.simba.greendao.SearchHistory
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import com.melrador.simba.greendao.sql.SearchHistoryDaoSql
import com.melrador.simba.tracker.searchKeyText
import com.melrador.simba.viewholder.LoadingViewHolder
import com.melrador.simba.viewholder.EmptyViewType
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 消息搜索: a keyword searches the local customers and the server's message aggregate (chats,
 * colleagues, outside contacts). Started for one session, it searches that session's messages.
 */
class SearchActivity : BaseActivity() {

    companion object {
        fun start(context: Context, sessionId: String?, name: String, head: String?) {
            context.startActivity(
                Intent(context, SearchActivity::class.java)
                    .putExtra("sessionId", sessionId)
                    .putExtra("name", name)
                    .putExtra("head", head)
            )
        }
    }

    val moreAdapter = MoreAdapter()

    /** Runs the local lookup tasks one after another. */
    val singleRunner = SingleRunner()

    /** Serialises the result inserts of the local and the server search. */
    val singleLoader = SingleRunner()

    /** Counts the result callbacks of one search; loadDataAfterPrevious resets it every second call. */
    var counterDown = 0L

    var searchStr = ""

    var searchKey = ""

    val allUserList = arrayListOf<SearchUser>()

    private val detailFrg = SearchSessionDetailFrg()

    /** Pages through every chat whose messages match, behind the "更多聊天记录" row. */
    private val sessionsFrg = SearchSessionFrg()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_search)
        val rv = findViewById<RecyclerView>(R.id.search_rv)
        rv.layoutManager = LinearLayoutManager(this)
        moreAdapter.apply {
            register(SearchHistoryViewHolder::class.java, null, hashMapOf<String, Any>("itemClick" to { history: SearchHistory ->
                findViewById<EditText>(R.id.search_et).setText(history.text.toSafe())
                search(history.text.toSafe())
            }))
            register(SearchTitleViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    moreAdapter.removeAllData()
                }
            })
            register(SearchUserViewHolder::class.java, SearchUserClickListener(this@SearchActivity))
            register(SearchInnerUserViewHolder::class.java, SearchInnerClickListener(this@SearchActivity))
            register(SearchOutViewHolder::class.java)
            register(SearchSessionViewHolder::class.java)
            register(SearchMessageViewHolder::class.java)
            register(SearchMessageTitleViewHolder::class.java)
            register(SearchMoreViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    val more = moreAdapter.list[position] as? SearchMore ?: return
                    if (more.type == 1) {
                        showFrg(sessionsFrg)
                        sessionsFrg.str = more.str
                        sessionsFrg.onRefresh()
                        return
                    }
                    moreAdapter.removeAllData()
                    moreAdapter.loadData(more.data.filterNotNull())
                }
            })
            register(LoadingViewHolder::class.java)
            register(EmptyViewType::class.java)
            attachTo(rv)
        }
        supportFragmentManager.beginTransaction().replace(R.id.search_frg, detailFrg).hide(detailFrg)
            .add(R.id.search_frg, sessionsFrg).hide(sessionsFrg).commitNow()
        val et = findViewById<EditText>(R.id.search_et)
        val clearToggle = SearchClearToggle(this)
        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = clearToggle(s.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener { et.setText("") }
        clearToggle("")
        et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && et.text.isNotBlank()) {
                search(et.text.toString().trim())
            }
            true
        }
        loadHistory()
    }

    private fun loadHistory() = launch(Dispatchers.IO) {
        val history = SearchHistoryDaoSql.findLast10History()
        if (history.isNotEmpty()) {
            launch(Dispatchers.Main) {
                moreAdapter.loadData(listOf(SearchTitle("搜索历史", true), SearchHistoryList(history)))
            }
        }
    }

    /**
     * With a session id in the intent only that session's messages are searched; otherwise the
     * local customers and the server aggregate are, two result callbacks in all.
     */
    fun search(str: String) {
        searchStr = str
        searchKey = str
        searchKeyText = str
        val sessionId = intent.getStringExtra("sessionId")
        if (sessionId != null) {
            showMoreMessage(str, sessionId, intent.getStringExtra("name").toSafe(), intent.getStringExtra("head"))
            return
        }
        counterDown = 0
        launch { SearchLocalTask(this@SearchActivity, str).run() }
        launch { runCatching(SearchEggRunCatchingLambda(this@SearchActivity, this, str)) }
    }

    suspend fun loadData(data: Any?, from: Int) {
        loadDataAfterPrevious(data, from)
    }

    /** Opens the chat with [toImAccount] at the message [messageId]. */
    fun goChatActivity(toImAccount: String, sessionId: Int, messageId: String, createTime: Long) {
        launch {
            val session = ChatSessionEntityDaoSql.queryByUser(toImAccount)
            if (session == null) {
                toast("获取数据失败")
            } else {
                ChatActivity.start(this@SearchActivity, session, chatId = messageId)
            }
        }
    }

    /** Shows every message of one session that matches [searchText]. */
    fun showMoreMessage(searchText: String, sessionId: String, name: String, avatar: String?) {
        showFrg(detailFrg)
        detailFrg.setData(searchText, sessionId, name, avatar)
    }

    private fun showFrg(frg: Fragment) {
        findViewById<RecyclerView>(R.id.search_rv).hide()
        supportFragmentManager.beginTransaction().hide(detailFrg).hide(sessionsFrg).show(frg).commitNow()
    }

    override fun onBackPressed() {
        if (sessionsFrg.isVisible || (detailFrg.isVisible && intent.getStringExtra("sessionId") == null)) {
            supportFragmentManager.beginTransaction().hide(detailFrg).hide(sessionsFrg).commitNow()
            findViewById<RecyclerView>(R.id.search_rv).show()
        } else {
            super.onBackPressed()
        }
    }
}
