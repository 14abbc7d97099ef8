/*
 * Restores a saved draft into the chat input when the session has an id and a non-empty draft is
 * stored for it. The text is set and the field is focused on the main dispatcher, and the soft
 * keyboard is requested a second later.
 */
package com.melrador.im.activity

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import com.melrador.saasapp.R
import com.melrador.simba.greendao.sql.ChatDraftDaoSql
import com.melrador.simba.widget.InputLayout
import com.melrador.simba.widget.message.setSpanText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.chatActivityOnResume(activity: ChatActivity) {
    // A null session id skips the whole restore.
    activity.chatSession.id?.apply {
        val chatDaft = ChatDraftDaoSql.findById(this)
        val draft = chatDaft?.draft
        if (chatDaft != null && draft != null && draft.length > 0) {
            launch(Dispatchers.Main) {
                activity.findViewById<InputLayout>(R.id.message_input).et.setSpanText(chatDaft.draft!!)
                activity.findViewById<InputLayout>(R.id.message_input).requestFocus()

                // The keyboard request is posted on the main looper with a 1000 ms delay, outside
                // the coroutine, so it runs after the text and focus are set.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    val m = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    m.showSoftInput(activity.findViewById<InputLayout>(R.id.message_input), 0)
                }, 1000)
            }
        }
    }
}
