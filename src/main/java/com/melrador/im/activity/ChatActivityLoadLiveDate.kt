/*
 * Merges a fetched batch of chat messages into the chat list, always on the main dispatcher, and
 * calls onComplain when nothing new is left to add.
 */
package com.melrador.im.activity

import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.impacket.packets.ChatBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.loadLiveDateBodies(activity: ChatActivity, listBody: MutableList<ChatBody>) {
    launch(Dispatchers.Main) {
        LogUtils.httpLog("----->" + "scrollListener.hasMore3 = " + listBody.size)
        if (listBody.isNotEmpty()) {
            // An empty adapter takes the whole batch unchanged.
            if (activity.chatAdapter.list.isEmpty()){
                activity.loadData2End(listBody)
            }else{
                // Drops from the batch each message whose id matches a ChatBody already shown; for
                // example, shown ids a and b with batch b and c leave only c to append.
                val itemLiveIterator = activity.chatAdapter.list.iterator()
                while (itemLiveIterator.hasNext()) {
                    val liveObject = itemLiveIterator.next()
                    if (liveObject is ChatBody){
                        val liveItemBody = liveObject
                        // For each shown item only the first batch entry with that id is removed,
                        // and entries with a null id are never removed.
                        listBody.firstOrNull {
                            (it.id != null) && (it.id == liveItemBody.id)
                        }.apply {
                            if (this != null){
                                listBody.remove(this)
                            }
                        }
                    }
                }
                // If every entry was already shown, nothing is appended and the result is the same
                // as for an empty batch.
                if (listBody.isNotEmpty()){
                    activity.loadData2End(listBody)
                }else{
                    activity.moreListener.onComplain()
                }
            }
        } else {
            activity.moreListener.onComplain()
            LogUtils.httpLog("----->" + "---->scrollListener.hasMore2 = false")
        }
    }
}
