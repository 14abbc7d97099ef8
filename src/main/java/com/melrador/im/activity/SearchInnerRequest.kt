/*
 * Looks up colleagues matching a search keyword through the user store and turns the result into
 * rows for section 2 of the activity's search list. On success the rows are a title, at most five
 * colleague rows, and a "more" row holding every match when there are more than five. An empty,
 * null or failed result passes null for that section instead. Success also appends the match count
 * to the tracked search key text.
 */
package com.melrador.im.activity

import com.melrador.im.viewholder.SearchInner
import com.melrador.im.viewholder.SearchMore
import com.melrador.im.viewholder.SearchTitle
import com.melrador.simba.api.domain.QueryXiaoAiListRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.InnerUser
import com.melrador.simba.http.http
import com.melrador.simba.tracker.searchKeyText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
internal suspend fun SearchActivity.requestSearchInner(scope: CoroutineScope, key: String) {
    runCatching {
        http<ArrayList<InnerUser>>(scope) {
            api = simbaUserStore.queryColleagueByPram(
                QueryXiaoAiListRequest(
                    queryStr = key
                )
            )
            onSuccess {
                scope.launch {
                    val dataList: List<InnerUser>? = it?.data
                    // Null and empty lists both count as zero matches.
                    if (dataList == null || dataList.isEmpty()) {
                        loadData(null, 2)
                        searchKeyText += "  内部联系人记录：0个"
                    } else {
                        val list: MutableList<Any?> = ArrayList()
                        list.add(SearchTitle("同事"))
                        // Example: 8 matches give the title, 5 inline rows and a more row built
                        // from all 8, with 3 passed as its second argument.
                        if (dataList.size > 5) {
                            // show the first five inline, the full list behind "more"
                            list.addAll(dataList.subList(0, 5).map { data -> SearchInner(data, key) })
                            val searchMore = SearchMore(
                                dataList.map { data -> SearchInner(data, key) },
                                3,
                                "更多同事",
                                key
                            )
                            list.add(searchMore)
                            loadData(list, 2)
                        } else {
                            list.addAll(dataList.map { data -> SearchInner(data, key) })
                            loadData(list, 2)
                        }
                        searchKeyText += "  内部联系人记录：${dataList.size}个"
                    }
                }
            }
            onFailed {
                scope.launch {
                    // Failure clears the section but, unlike the empty case, leaves searchKeyText
                    // unchanged.
                    loadData(null, 2)
                }
            }
        }
    }
}
