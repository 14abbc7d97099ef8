/*
 * Applies an upload result to the listed message whose clientMsgId equals result.uuid. It builds a
 * FileBody from the upload data and marks the message as sent. For images and videos it probes the
 * thumbnail size over the network. It then stores the body as a Gson-made map in the message's
 * extras and refreshes that one item on the main thread. The URL fetch blocks, so callers must run
 * this off the main thread.
 */
package com.melrador.im.activity

import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrador.imcore.db.LocalStatus
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.simba.api.domain.UploadResult
import com.melrador.simba.service.im.packets.FileBody
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 文件类消息上传回调处理：写入 FileBody 并刷新 ChatActivity 消息列表. */
internal fun ChatActivity.updateFileMessage(data: Any?, result: UploadResult, scope: CoroutineScope) {

    val body = FileBody()
    if (data is HashMap<*, *>) {
        body.fileHdUrl = data["url"]?.toString()
        body.fileUrl = data["url"]?.toString()
        body.fileName = data["fileName"]?.toString()
        // A missing fileSize gives 0, and a non-integer string throws NumberFormatException.
        body.fileSize = (data["fileSize"]?.toString()?.toInt()) ?: 0
    } else {
        // Non-map data is taken as the URL itself, and null data gives the string "null".
        body.fileHdUrl = data.toString()
        body.fileUrl = data.toString()
    }

    val sendFailBody: ChatBody? = chatAdapter.list.firstOrNull { it is ChatBody && it.clientMsgId == result.uuid } as? ChatBody
    if (sendFailBody != null) {
        sendFailBody.localStatus = LocalStatus.SEND.status
        val pos: Int = chatAdapter.list.indexOf(sendFailBody)
        if (pos != -1) {
            //im图片信息写入
            if (sendFailBody is ImgMsgType) {
                body.thumbUrl = data.toString()
                sendFailBody.setCreateTime(System.currentTimeMillis())
            } else if (sendFailBody is VideoMsgType) {
                // The thumbnail URL is the uploaded URL with an OSS video snapshot process query
                // appended.
                body.thumbUrl = "$data?x-oss-process=video/snapshot,t_1000,f_jpg,w_240,m_fast,ar_auto"
                sendFailBody.setCreateTime(System.currentTimeMillis())
            }
            if (sendFailBody is ImgMsgType || sendFailBody is VideoMsgType) {
                val url = URL(body.thumbUrl)
                val inputStream = (url.content as InputStream).buffered()
                val options = BitmapFactory.Options()
                // Only the image header is decoded, so outWidth and outHeight are filled without
                // allocating pixels. If decoding fails, both stay -1.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(inputStream, null, options)
                body.imgWidth = options.outWidth.toString()
                body.imgHeight = options.outHeight.toString()
                inputStream.close()
            }
            // The JSON round trip turns FileBody's fields into a map. Gson drops null fields and
            // reads numbers back as Double, so a fileSize of 0 becomes 0.0.
            val map: HashMap<String, Any>? = Gson().fromJson(Gson().toJson(body),
                object : TypeToken<HashMap<String, Any>>() {}.type)
            if (sendFailBody is ImgMsgType) {
                sendFailBody.extrasForShow = map!!
            } else if (sendFailBody is VideoMsgType) {
                sendFailBody.extrasForShow = map!!
            } else if (sendFailBody is FileMsgType) {
                sendFailBody.extras = map!!
            }
            scope.launch(Dispatchers.Main) {
                this@updateFileMessage.notifyItemRangeChanged(pos, 1, sendFailBody)
            }
        }
    }
}
