package com.melrador.im.viewholder

import com.melrador.commonlib.ex.isNull
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileRespBody
import com.melrador.simba.BETA_LOGIN

const val TIME_OUT = 1000 * 60 * 5

var isSelectForMultiSend = false

/**
 * Runs the block only when the logged-in user sent this message, and returns the message so a
 * receive call can chain.
 */
fun <T : ChatBody> T.send(send: () -> Unit): T {
    if (from == BETA_LOGIN?.simbaUserId) {
        send()
    }
    return this
}

fun <T : ChatBody> T.receive(send: () -> Unit): T {
    if (from != BETA_LOGIN?.simbaUserId) {
        send()
    }
    return this
}

/**
 * Message extras come before the response body, with the HD url first in each.
 */
fun <T : ChatBody> T.getFile(res: FileRespBody) : String? {
    var url: String? = getExString("fileHdUrl")
    if (url.isNull()) {
        url = getExString("fileUrl")
    }
    if (url.isNull()) {
        url = res.fileBody.fileHdUrl
    }
    if (url.isNull()) {
        url = res.fileBody.fileUrl
    }
    return url
}
