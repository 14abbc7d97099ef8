/*
 * Appends newly loaded messages to the chat adapter after stripping its footer and network-error
 * placeholder rows. It then turns off the load-more footer and, when a target index is given,
 * scrolls there.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.toPx
import com.melrador.simba.viewholder.Footer
import com.melrador.simba.viewholder.NetError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.insertDataAndScroll(
    activity: ChatActivity, any: Any?, findx: Int,
) {
    // Matching rows are collected first and removed afterwards, so the adapter's list is not
    // changed while it is being iterated.
    val footer: ArrayList<Footer> = ArrayList()
    for (obj in activity.chatAdapter.list) {
        if (obj is Footer)
            footer.add(obj)
    }
    footer.forEach {
        activity.chatAdapter.removeData(it)
    }
    val netError: ArrayList<NetError> = ArrayList()
    for (obj in activity.chatAdapter.list) {
        if (obj is NetError)
            netError.add(obj)
    }
    netError.forEach {
        activity.chatAdapter.removeData(it)
    }
    when (val value = activity.checkData(any)) {
        is List<*> -> {
            // Both branches give list.size, so the data always goes at the end, and position 0 is
            // used for an empty list.
            val position = if (activity.chatAdapter.list.size > 0) activity.chatAdapter.list.size else 0
            activity.chatAdapter.list.addAll(position, value.filterNotNull())
            activity.chatAdapter.notifyItemRangeInserted(position, value.size)
        }
        else -> {
            // Any non-list result must be non-null here, or the assertion throws.
            activity.chatAdapter.list.add(value!!)
            activity.chatAdapter.notifyItemInserted(activity.chatAdapter.list.size - 1)
        }
    }
    activity.moreListener.isShowFooter = false
    // A findx of -1 means no scroll.
    if (findx != -1) {
        activity.fastLinearLayoutManager.scrollToPositionWithOffset(findx, 80f.toPx())
        // The scroll is repeated after 200 ms with the same 80-pixel offset.
        delay(200)
        activity.fastLinearLayoutManager.scrollToPositionWithOffset(findx, 80f.toPx())
    }
}
