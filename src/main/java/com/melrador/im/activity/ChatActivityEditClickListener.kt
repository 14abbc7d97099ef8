/*
 * Handles a click on a chat item by putting the item's stored regetMsgContent text back into the
 * message input, focusing that input and then opening the soft keyboard after a delay.
 */
package com.melrador.im.activity

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.saasapp.R
import com.melrador.simba.widget.InputLayout
import com.melrador.simba.widget.message.setSpanText
import com.werb.library.action.MoreClickListener

class ChatActivityEditClickListener(private val activity: ChatActivity) : MoreClickListener() {
    override fun onItemClick(view: View, position: Int) {
        // position indexes the chat adapter's data, and the item there must be a ChatBody or the
        // cast throws.
        val data = activity.chatAdapter.getData(position)
        val regetMsgBody: ChatBody = data as ChatBody
        val et: EditText = (activity.findViewById<View>(R.id.message_input) as InputLayout).et
        val regetMsgContent = regetMsgBody.getExString("regetMsgContent")
        et.setSpanText(regetMsgContent)
        val findViewById = activity.findViewById<View>(R.id.message_input) as InputLayout
        findViewById.requestFocus()
        // Show the soft keyboard once the input has taken focus
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(activity.findViewById<View>(R.id.message_input) as InputLayout, 0)
        }, 1000)
    }
}
