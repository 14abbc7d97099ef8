/*
 * Removes any Footer rows from the chat adapter, inserts the loaded item or list at the given
 * index, notifies the adapter, and optionally scrolls to the end.
 */
package com.melrador.im.activity

import com.melrador.simba.viewholder.Footer

internal fun ChatActivity.insertLoadedData(list: Any?, index: Int, doScrollToEnd: Boolean) {
    //去除加载更多
    if (chatAdapter.list.isNotEmpty()) {
        for (footer in chatAdapter.list.filterIsInstance<Footer>()) {
            chatAdapter.removeData(footer)
        }
    }

    val data = checkData(list)

    if (data is List<*>) {
        chatAdapter.list.addAll(index, data.filterNotNull())
        chatAdapter.notifyItemRangeInserted(index, data.size)
    } else {
        // A non-list result from checkData must be non-null, or the !! throws.
        chatAdapter.list.add(index, data!!)
        chatAdapter.notifyItemInserted(index)
    }
    if (doScrollToEnd) {
        scrollToEnd()
    }
}
