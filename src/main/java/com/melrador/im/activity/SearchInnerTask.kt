package com.melrador.im.activity

import com.melrador.simba.http.http
import kotlinx.coroutines.CoroutineScope

class SearchInnerTask(private val activity: SearchActivity, private val str: String) {
    fun run(scope: CoroutineScope) {
        runCatching {
            // runCatching discards any exception thrown while building or sending this request.
            http(scope, searchInnerRequest(scope, this))
        }
    }
}
