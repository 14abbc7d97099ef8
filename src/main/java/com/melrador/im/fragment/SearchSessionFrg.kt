/*
 * Shows aggregated chat-message search results for the query in str, one page at a time. loadDate
 * starts searchEgg, which requests currentPage with a page size of 20. It turns each returned
 * aggregate into a SearchSession row and hands the rows, or an empty or error outcome, to the base
 * fragment's list handlers.
 */
package com.melrador.im.fragment

import com.melrador.commonlib.ex.toSafe
import com.melrador.im.viewholder.SearchSession
import com.melrador.im.viewholder.SearchSessionViewHolder
import com.melrador.im.viewholder.SearchTitle
import com.melrador.im.viewholder.SearchTitleViewHolder
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.SearchMessageAggRequest
import com.melrador.simba.fragment.NormalRvFragment
import com.werb.library.MoreAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.gildor.coroutines.retrofit.await

class SearchSessionFrg : NormalRvFragment() {
    /**
     * Query text; while it is null, loadDate starts no search.
     */
    var str: String? = null
    /**
     * Always reads 20, and the setter discards any assigned value, so the request size cannot be
     * changed through this property.
     */
    override var pageSize: Int
        get() = 20
        set(value) {

        }

    override fun loadDate() {
        str?.let {
            searchEgg(it.toSafe())
        }
    }
    override fun initViewModel() {
    }
    override fun useLoading(): Boolean = true
    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(SearchSessionViewHolder::class.java)
        adapter.register(SearchTitleViewHolder::class.java)
    }

    /**
     * Runs on the main dispatcher, where await suspends until the response arrives, so the list
     * calls below happen on the main thread.
     */
    fun searchEgg(str: String) = launch(Dispatchers.Main) {
        try {
            val data = chatStore.queryEsMessageAgg(
                SearchMessageAggRequest(
                    currentPage, pageSize, str
                )
            ).await().data
            // A null body, a null list or an empty list all fall through to the run branch below.
            data?.esMessageAggDtoList?.takeIf { it.isNotEmpty() }?.let {
                val adapterData = ArrayList<Any>()
                // Only page 1 gets the title row, so later pages add sessions without repeating
                // it.
                if (currentPage == 1) {
                    adapterData.add(SearchTitle("聊天记录"))
                }
                adapterData.addAll(it.map { v ->
                    SearchSession(v, str)
                })
                loadList(adapterData)
            } ?: kotlin.run {
                // Nothing on page 1 means no results at all; nothing on a later page is reported
                // through onComplain instead.
                if (currentPage == 1) {
                    loadEmpty()
                } else {
                    onComplain()
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled search ends quietly instead of showing the
            // network error below.
            throw e
        } catch (e: Throwable) {
            loadNetError()
        }
    }

}
