/*
 * Reacts to a new batch of chat messages: a non-empty list goes to loadLiveDateBodies on an IO
 * coroutine of the activity, while a null or empty list calls onComplain on the activity's
 * moreListener and logs it.
 */
package com.melrador.im.activity

import androidx.lifecycle.Observer
import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.impacket.packets.ChatBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatActivityLiveDateObserver(private val activity: ChatActivity) : Observer<List<ChatBody>?> {
    override fun onChanged(listBody: List<ChatBody>?) {
        if (listBody?.isNotEmpty() == true) {
            activity.launch(Dispatchers.IO) {
                loadLiveDateBodies(activity, listBody as MutableList<ChatBody>)
            }
        } else {
            activity.moreListener.onComplain()
            LogUtils.httpLog("----->" + "---->scrollListener.hasMore = false")
        }
    }
}
