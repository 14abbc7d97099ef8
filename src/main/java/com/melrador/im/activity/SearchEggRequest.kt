/*
 * Sends a keyword search to the chat store's aggregate search endpoint through the http builder,
 * running in the supplied coroutine scope.
 */
package com.melrador.im.activity

import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.SearchMessageAggregateRequest
import com.melrador.simba.http.http
import kotlinx.coroutines.CoroutineScope
import com.melrador.simba.api.domain.SearchMessageAggregateResponse

@Suppress("UNCHECKED_CAST")
private suspend fun requestSearchEgg(scope: CoroutineScope, key: String) {
    // runCatching captures any exception thrown while building or sending the request, so it never
    // reaches the caller.
    runCatching {
        http<SearchMessageAggregateResponse>(scope) {
            // first page, five aggregated message results for the keyword
            api = chatStore.aggregateSearch(
                SearchMessageAggregateRequest(1, 5, key)
            )
            onSuccess { }
            onFailed { }
        }
    }
}
