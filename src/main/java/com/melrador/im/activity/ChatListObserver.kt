/*
 * Clears the chat adapter and reloads the local chat list through the activity on the UI
 * dispatcher each time the observed list changes, without reading the delivered list.
 */
package com.melrador.im.activity

import androidx.lifecycle.Observer
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.ex.launchUI

class ChatListObserver(private val activity: ChatActivity) : Observer<ArrayList<ChatBody>?> {

    override fun onChanged(chats: ArrayList<ChatBody>?) {
        launchUI {
            activity.chatAdapter.removeAllData()
            activity.loadLocalDate()
        }
    }

}
