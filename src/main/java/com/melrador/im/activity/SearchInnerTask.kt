/*
 * Starts the activity's inner search for the stored string as a coroutine in the given scope.
 */
package com.melrador.im.activity

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

class SearchInnerTask(private val activity: SearchActivity, private val str: String) {
    fun run(scope: CoroutineScope) {
        runCatching {
            scope.launch { activity.requestSearchInner(scope, str) }
        }
    }
}
