package com.melrador.im.activity

import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.SearchMessageAggregateRequest
import com.melrador.simba.api.domain.SearchMessageAggregateResponse
import com.melrador.simba.http.http
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the server for the first five aggregated results of [key]; SearchEggResponseHandler turns
 * them into rows, SearchEggKeyHandler clears the list on failure.
 */
class SearchEggRunCatchingLambda(val outer: SearchActivity, val scope: CoroutineScope, private val key: String) : () -> Unit {
    override fun invoke() {
        http<SearchMessageAggregateResponse>(scope) {
            api = chatStore.aggregateSearch(SearchMessageAggregateRequest(1, 5, key))
            onSuccess(SearchEggResponseHandler(this@SearchEggRunCatchingLambda))
            onFailed(SearchEggKeyHandler(this@SearchEggRunCatchingLambda))
        }
    }
}
