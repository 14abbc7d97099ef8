/*
 * Turns a FunctionResult from the chat's function panel into an action chosen by its code: 1 is an
 * image, 2 a video, 3 an emoji edit of the input field, 4 a shared link and 5 a file. Codes 1, 2
 * and 4 build a ChatBody for the session's peer account. That body is sent through
 * activity.onSendMessage only when the result has no uuid; otherwise data goes to
 * sendResultPayload on the IO dispatcher. Code 5 sends its file body itself, and code 3 only edits
 * the text.
 */
package com.melrador.im.activity

import android.content.Intent
import android.view.KeyEvent
import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.LinkBody
import com.melrador.saasapp.R
import com.melrador.simba.activity.FunctionResult
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.widget.InputLayout
import com.melrador.simba.widget.message.setSpanText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.chatActivityOnResult(activity: ChatActivity, result: FunctionResult) {
    val data = result.data
    var body: ChatBody? = null
    when (result.code) {
        // The image and video builders take the string form of data and pass the result uuid
        // through with the session type.
        1 -> {
            body = ImChatManager.getInstance()
                .image(activity.chatSession.toImAccount.toSafe(), data.toString(),
                    activity.chatSession.sessionType, result.uuid)
        }
        2 -> {
            body = ImChatManager.getInstance()
                .video(activity.chatSession.toImAccount.toSafe(), data.toString(),
                    null, activity.chatSession.sessionType, result.uuid)
        }
        3 -> {
            val emotion = data.toString()
            // The "/DEL" value asks for a deletion instead of an insertion.
            if (emotion != "/DEL") {
                val index: Int = activity.findViewById<InputLayout>(R.id.message_input).et.selectionStart
                val edit: String = activity.findViewById<InputLayout>(R.id.message_input).et.text.toString()
                val sbStr = StringBuffer(edit?.trim() as String)
                // The text is trimmed, so the cursor may lie beyond its end
                val insertAt = index.coerceIn(0, sbStr.length)
                // Example: if the field holds "hi  " with the cursor at 4, the text trims to "hi",
                // the cursor clamps to 2, the emoji goes in at 2 and the cursor lands at 2 plus
                // the emoji's length.
                sbStr.insert(insertAt, data.toString())
                activity.findViewById<InputLayout>(R.id.message_input).et.setSpanText(sbStr.toString())
                activity.findViewById<InputLayout>(R.id.message_input).et.setSelection(insertAt + data.toString().length)
            } else {
                // Only a key-down DEL event is dispatched, so the edit text's own key handling
                // does the deletion at the cursor.
                val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                activity.findViewById<InputLayout>(R.id.message_input).et.dispatchKeyEvent(event)
            }
        }
        4 -> {
            // A null intent leaves every LinkBody field null, and the link is still built.
            val intent = data as Intent?
            val bundle = intent?.extras
            val linkBody = LinkBody()
            linkBody.fileName = bundle?.get("title")?.toString()
            linkBody.fileUrl = bundle?.get("url")?.toString()
            linkBody.description = bundle?.get("desc")?.toString()
            linkBody.thumburl = bundle?.get("image")?.toString()
            // The router falls back to "rnUrl" when "appRouter" is absent.
            linkBody.appRouter = bundle?.get("appRouter")?.toString()?:bundle?.get("rnUrl")?.toString()

            body = ImChatManager.getInstance()
                .link(activity.chatSession.toImAccount.toSafe(), linkBody, activity.chatSession.sessionType)
        }
        5 -> {
            val message = data as HashMap<String, String>
            // A missing "selected" key counts as an empty string, so the file is not sent.
            val selected = message["selected"] ?: ""

            // A missing fileSize becomes 0. The body is never assigned to body, so the shared send
            // step below skips it.
            val fileBody = ImChatManager.getInstance()
                .file(activity.chatSession.toImAccount.toSafe(), message["fileName"].toString(),
                    message["url"].toString(), message["fileSize"]?.toLong() ?: 0, activity.chatSession.sessionType, result.uuid)
            if (selected == "remote") {
                activity.onSendMessage(fileBody)
            }
        }
        else -> {
        }
    }
    // Only codes 1, 2 and 4 can reach this point with a non-null body.
    if (body != null) {
        if (!result.uuid.isNullOrEmpty()) {
            // When a uuid is present, the body is not passed to onSendMessage here; data is handed
            // to sendResultPayload off the main thread.
            launch(Dispatchers.IO) {
                sendResultPayload(activity,data)
            }
        } else {
            if (body is ChatBody) {
                activity.onSendMessage(body)
            }
        }
    }
}

suspend fun sendResultPayload(activity: ChatActivity,data:Any?){

}
