/*
 * Builds the list shown for one search response and hands it to the outer activity's loadData
 * inside a coroutine launched on the outer scope. The three result groups are appended in a fixed
 * order (chat records, colleagues, external contacts), and each is added only when it is
 * non-empty. Every response also appends a chat-record count suffix to the tracked searchKeyText,
 * which is zero when nothing matched.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.toSafe
import com.melrador.im.viewholder.SearchInner
import com.melrador.im.viewholder.SearchMore
import com.melrador.im.viewholder.SearchOut
import com.melrador.im.viewholder.SearchSession
import com.melrador.im.viewholder.SearchTitle
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.SearchMessageAggregateResponse
import com.melrador.simba.tracker.searchKeyText

import kotlinx.coroutines.launch

/**
 * Turns the aggregated search response into list items (chat sessions, colleagues,
 * external contacts) and records the chat-record count in the tracked search text.
 */
class SearchEggResponseHandler(private val outer: SearchEggRunCatchingLambda) : Function1<BaseResponse<SearchMessageAggregateResponse>?, Unit> {
    override fun invoke(data: BaseResponse<SearchMessageAggregateResponse>?) {
        outer.scope.launch {
            // The key is read once when the coroutine runs, so every item built below carries that
            // same key.
            val searchKey = outer.outer.searchKey
            val dto = data?.data
            val sessionList = dto?.message?.esMessageAggDtoList
            val colleagues = dto?.colleagueList
            val partner = dto?.partnerContactList
            // A null response, or all three groups null or empty, sends null to loadData and
            // records a count of zero.
            if (data == null || (sessionList.isNullOrEmpty() && colleagues.isNullOrEmpty() && partner.isNullOrEmpty())) {
                outer.outer.loadData(null, 1)
                searchKeyText += "  聊天记录：0个"
                return@launch
            }
            val sessionArray = arrayListOf<Any>()
            if (!sessionList.isNullOrEmpty()) {
                sessionArray.add(SearchTitle("聊天记录"))
                val list = sessionList.map {
                    SearchSession(it, searchKey)
                }
                sessionArray.addAll(list)
                // All returned chat records are listed inline; the "more" entry depends on the
                // server's totalCount, not the list size. For example, three rows with a
                // totalCount of 12 still add it.
                if (dto?.message?.totalCount.toSafe() > 5) {
                    sessionArray.add(SearchMore(list, 1, "更多聊天记录", searchKey))
                }
            }

            // Only the first five entries are shown inline; the full list goes behind "more".
            if (!colleagues.isNullOrEmpty()) {
                sessionArray.add(SearchTitle("同事"))
                if (colleagues.size.toSafe() > 5) {
                    sessionArray.addAll(colleagues.subList(0, 5).map {
                        SearchInner(it, searchKey)
                    })
                    // The "more" entry holds the whole colleague list, including the five already
                    // shown. For example, 8 colleagues give 5 rows plus a "more" entry holding all
                    // 8.
                    sessionArray.add(SearchMore(colleagues.map {
                        SearchInner(it, searchKey)
                    }, 3, "更多同事", searchKey))
                } else {
                    sessionArray.addAll(colleagues.map {
                        SearchInner(it, searchKey)
                    })
                }
            }

            if (!partner.isNullOrEmpty()) {
                sessionArray.add(SearchTitle("外部联系人"))
                // External contacts use the same five-row split as colleagues.
                if (partner.size.toSafe() > 5) {
                    sessionArray.addAll(partner.subList(0, 5).map {
                        SearchOut(it, searchKey)
                    })
                    sessionArray.add(SearchMore(partner.map { SearchOut(it, searchKey) },
                            2, "更多外部联系人", searchKey))
                } else {
                    sessionArray.addAll(partner.map {
                        SearchOut(it, searchKey)
                    })
                }
            }

            outer.outer.loadData(sessionArray, 1)
            // The suffix uses totalCount, not the number of rows built. It is appended each time,
            // so repeated searches keep extending searchKeyText.
            searchKeyText += "  聊天记录：${dto?.message?.totalCount.toSafe()}个"
        }
    }

}
