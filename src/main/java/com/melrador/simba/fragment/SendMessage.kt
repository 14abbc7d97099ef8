/*
 * Sends a chat message through the ImChatManager singleton and picks its kind from result.code: 1
 * is an image, 2 a video, 4 a link and 5 a file. Any other code sends nothing. What data holds
 * depends on that code, and toImAccount is passed through toSafe.
 */
package com.melrador.simba.fragment

import android.content.Intent
import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.msg.LinkBody
import com.melrador.simba.activity.FunctionResult
import com.melrador.simba.service.ImChatManager

/**
 * 发送消息，判断类型
 */
suspend fun sendMessage(result: FunctionResult, toImAccount: String?, data: Any?, chatType: Int) {
    when (result.code) {
        1 -> {
            // For images and videos, data is sent as its string form, together with result.uuid.
            ImChatManager.getInstance().image(toImAccount.toSafe(), "$data", chatType, result.uuid)
        }
        2 -> {
            ImChatManager.getInstance()
                .video(toImAccount.toSafe(), "$data", null, chatType, result.uuid)
        }
        4 -> {
            //链接消息
            val bundle = (data as Intent?)?.extras
            val linkBody = LinkBody()
            linkBody.fileName = bundle?.get("title")?.toString()
            linkBody.fileUrl = bundle?.get("url")?.toString()
            linkBody.description = bundle?.get("desc")?.toString()
            linkBody.thumburl = bundle?.get("image")?.toString()
            linkBody.appRouter = bundle?.get("appRouter")?.toString()
            ImChatManager.getInstance().link(toImAccount.toSafe(), linkBody, chatType)
        }
        5 -> {
            //文件消息
            val h5DataMap = data as HashMap<String, String>

            ImChatManager.getInstance().file(
                toImAccount.toSafe(),
                "${h5DataMap["fileName"]}",
                "${h5DataMap["url"]}",
                h5DataMap["fileSize"]?.toLong() ?: 0L,
                chatType = chatType,
                uuid = result.uuid
            )
        }
    }
}
