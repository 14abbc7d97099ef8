package com.melrador.commonlib.ex

import com.werb.library.MoreAdapter

/**
 * Redraws the row that shows item, with payload handed to its holder's bindData.
 */
fun MoreAdapter.refreshItem(item: Any, payload: Any? = null) {
    val index = list.indexOf(item)
    if (index >= 0) {
        notifyItemChanged(index, payload)
    }
}

/** The same, for callers that name the adapter as the first argument. */
@JvmName("refreshItemOf")
fun refreshItem(adapter: MoreAdapter, item: Any, payload: Any? = null) = adapter.refreshItem(item, payload)
