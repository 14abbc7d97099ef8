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

/**
 * The form that names the adapter first.
 */
fun refreshItem(adapter: MoreAdapter, item: Any) = adapter.refreshItem(item)
