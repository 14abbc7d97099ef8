/*
 * Paged list fragment that shows the messages in one session that match a keyword. setData stores
 * the keyword, session id, name and header, then calls onRefresh. loadDate starts searchEgg only
 * when both keyword and session id are set. searchEgg sends the current page and the createTime of
 * the last loaded SearchMessage to queryEsMessage and wraps the results in SearchMessage rows. A
 * SearchMessageTitle row goes in front of the first batch only. registerAdapter must run before
 * any search, because searchEgg reads localAdapter.
 */
package com.melrador.im.fragment

import com.melrador.commonlib.ex.toSafe
import com.melrador.im.viewholder.SearchMessage
import com.melrador.im.viewholder.SearchMessageTitle
import com.melrador.im.viewholder.SearchMessageTitleViewHolder
import com.melrador.im.viewholder.SearchMessageViewHolder
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.SearchMessageRequest
import com.melrador.simba.fragment.NormalRvFragment
import com.werb.library.MoreAdapter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.gildor.coroutines.retrofit.await

class SearchSessionDetailFrg : NormalRvFragment() {
    override fun initViewModel() {

    }

    override fun useLoading(): Boolean = true

    private var str: String? = null
    private var sessionId: String? = null
    private var name: String? = null
    private var header: String? = null
    /**
     * Fixed at 20; assignments are ignored.
     */
    override var pageSize: Int
        get() = 20
        set(value) {}

    fun setData(str: String, sessionId: String, name: String, header: String?) {
        this.str = str
        this.sessionId = sessionId
        this.name = name
        this.header = header
        onRefresh()
    }

    override fun loadDate() {
        str?.let { keyword ->
            sessionId?.let {
                searchEgg(keyword, it)
            }
        }
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        localAdapter = adapter
        adapter.register(SearchMessageViewHolder::class.java)
        adapter.register(SearchMessageTitleViewHolder::class.java)
    }

    lateinit var localAdapter: MoreAdapter

    fun searchEgg(str: String, sessionId: String) = launch(Dispatchers.Main) {
        try {
            val lList = localAdapter.list
            // This is null when no messages are loaded yet, which marks the first batch. Otherwise
            // the last loaded message's createTime is sent with the request.
            val earliestTime = lList.filterIsInstance<SearchMessage>().takeIf { it.isNotEmpty() }?.let { it.last().sm.createTime.toSafe() }

            var searchs = chatStore.queryEsMessage(SearchMessageRequest(currentPage, pageSize, str, sessionId, earliestTime))
                    .await()
                    .data
                    ?.messages
            if (searchs.isNullOrEmpty()) {
                // An empty result on page 1 shows the empty state, and on later pages it calls
                // onComplain.
                if (currentPage == 1)
                    loadEmpty()
                else onComplain()
            } else {
                val r = mutableListOf<Any>()
                searchs.map {
                    SearchMessage(it, str)
                }.takeIf { it.isNotEmpty() }?.let {
                    // The elvis adds the title row only when earliestTime is null.
                    earliestTime ?: r.add(SearchMessageTitle(name.toSafe(), header))
                    r.addAll(it)

                }
                loadList(r)
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the coroutine is not reported as a network error.
            throw e
        } catch (e: Throwable) {
            loadNetError()
        }
    }
}
