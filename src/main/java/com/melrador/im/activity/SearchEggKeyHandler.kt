package com.melrador.im.activity

import kotlinx.coroutines.launch

/**
 * Clears the search results when the search request fails.
 */
class SearchEggKeyHandler(private val outer: SearchEggRunCatchingLambda) : Function1<String?, Unit> {
    override fun invoke(key: String?) {
        outer.scope.launch {
            // A failed request leaves an empty list, as an empty result does.
            outer.outer.loadData(null, 1)
        }
    }
}
