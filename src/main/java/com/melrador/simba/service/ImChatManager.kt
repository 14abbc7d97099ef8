/*
 * Wraps an IM client, a live-room SDK and a group manager behind suspend functions, and sends chat
 * messages of several kinds. Login, room creation and room lookup turn a callback into a coroutine
 * result: they resume with the value, or throw the reported error as an exception. The image and
 * video senders first fetch the media over the network on the IO dispatcher to read its pixel
 * size, then pass the URL and size to the IM client. Most send methods return the resulting
 * ChatBody, or show the IMException text as a toast and return null.
 */
package com.melrador.simba.service

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.IMClient
import com.melrador.imcore.MsgServiceObserver
import com.melrador.imcore.RequestCallback
import com.melrador.imcore.client.im.common.Command
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.db.IMException
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.service.im.packets.MsgType
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.LinkBody
import com.melrador.livecore.LiveUtils
import com.melrador.livecore.listener.TICCallback
import com.melrador.simba.USE_ENV
import com.melrador.simba.exctption.LoginException
import com.melrador.simba.exctption.RoomException
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.URL
import java.net.URLDecoder
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine

class ImChatManager {
    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers share one object; the
         * class holds no fields of its own.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImChatManager()
        }

        /** The form most callers use; the JVM name keeps it apart from instance's getter. */
        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    /**
     * Suspends until the IM service calls back. It returns true on success and throws on either
     * failure path, so callers never see false.
     */
    suspend fun login(username: String, tenantId: String, token: String): Boolean {
        return suspendCancellableCoroutine {
            IMClient.getService(MsgServiceObserver::class.java)
                .login(username, token, tenantId, "saas-app")
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        it.resume(value = true)
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        LogUtils.httpLog("----->simba  im login fail $msg")
                        it.resumeWithException(LoginException(msg))

                    }

                    override fun onException(exception: Throwable?) {
                        LogUtils.httpLog("----->simba  im login onException ${exception?.message}")
                        // A null exception from the service is replaced by a LoginException, so
                        // the coroutine is always resumed on this path.
                        exception?.let { it1 -> it.resumeWithException(it1) }
                            ?: LoginException("登录异常").let { it1 -> it.resumeWithException(it1) }
                    }

                })

        }
    }

    /**
     * Completes with Unit on success; module and errCode from the error callback are dropped and
     * only errMsg is kept.
     */
    suspend fun createRoom(id: String, name: String) {
        return suspendCancellableCoroutine {
            LiveUtils.createRoom(id, name, object : TICCallback<String> {
                override fun onSuccess(data: String?) {
                    it.resume(Unit)
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    // The exception type depends on the environment name: "prd" throws a plain
                    // RuntimeException, any other environment throws a RoomException, so a catch
                    // for RoomException only matches outside "prd".
                    if (USE_ENV.name == "prd") {
                        it.resumeWithException(RuntimeException(errMsg.toSafe()))
                    } else {
                        it.resumeWithException(RoomException(errMsg.toSafe()))
                    }
                }
            })
        }
    }

    /**
     * Returns the SDK's success data passed through toSafe; on failure the thrown RoomException
     * carries only errCode in its message.
     */
    suspend fun timLogin(userId: String, userSign: String): String {
        return suspendCancellableCoroutine {
            LiveUtils.login(userId, userSign, object : TICCallback<String> {
                override fun onSuccess(data: String?) {
                    it.resume(data.toSafe())
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    LogUtils.httpLog("----->simba TIM login  fail $module $errCode $errMsg")
                    it.resumeWithException(RoomException("IM登录失败:$errCode"))
                }
            })
        }
    }

    /**
     * Looks up a single group by putting roomNum in a one-element list and resumes with the first
     * result, or null when the SDK passes a null list.
     */
    suspend fun getRoomInfo(roomNum: String): TIMGroupDetailInfoResult? {
        return suspendCancellableCoroutine {
            TIMGroupManager.getInstance().getGroupInfo(
                arrayListOf(roomNum),
                object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                    override fun onSuccess(p0: List<TIMGroupDetailInfoResult>?) {
                        it.resume(p0?.first())

                    }

                    override fun onError(p0: Int, p1: String?) {
                        it.resumeWithException(RoomException("获取房间详情失败"))
                    }

                })
        }
    }


    /**
     * Sends an image after measuring it. The width and height start at "100" and are replaced by
     * the real size only when the URL is non-empty and the download and bounds decode succeed.
     */
    suspend fun image(to: String, url: String, chatType: Int, uuid: String = ""): ChatBody? {
        try {
            LogUtils.httpLog("发送了图片 url = $url")
            var localWidth = "100"
            var localHeight = "100"
            if (url.isNotNull() && url.length > 0) {
                // The network read runs on the IO dispatcher while this coroutine suspends. The
                // block writes the captured localWidth and localHeight, which are read after
                // await.
                val task = GlobalScope.async(Dispatchers.IO) {

                    try {
                        val url1 = URL(url)
                        val `is`: InputStream = url1.content as InputStream
                        val bitmap = BufferedInputStream(`is`)
                        val opts = BitmapFactory.Options()

                        //设置成了true,不占用内存，只获取bitmap宽高
                        opts.inJustDecodeBounds = true

                        BitmapFactory.decodeStream(bitmap, null, opts)
                        Log.v("AsyncImageLoader", "width=" + opts.outWidth + "; height=" + opts.outHeight)

                        localWidth = opts.outWidth.toString()
                        localHeight = opts.outHeight.toString()
                        localWidth = opts.outWidth.toString()
                        localHeight = opts.outHeight.toString()
                        bitmap.close()
                    } catch (e: Exception) {
                        // Any fetch or decode failure is only printed. The message is still sent
                        // with the "100" defaults, or with whatever values were assigned before
                        // the failure.
                        e.printStackTrace()
                    }
                }
                // Waits for the IO block to finish, so the size is settled before sendImageMessage
                // reads it.
                task.await()
            }
            return IMClient.sendImageMessage(
                0, to,
                url, localWidth, localHeight,
                chatType, uuid
            )
        } catch (e: IMException) {
            // Only IMException is caught here; any other exception from sending reaches the
            // caller.
            e.text?.toast()
            return null
        }
    }

    /**
     * Same measuring and sending as the overload above, but also forwards recommendId to the IM
     * client.
     */
    suspend fun image(
        to: String,
        url: String,
        chatType: Int,
        uuid: String = "",
        recommendId: String
    ): ChatBody? {
        try {
            LogUtils.httpLog("发送了图片 url = $url")
            var localWidth = "100"
            var localHeight = "100"
            if (url.isNotNull() && url.length > 0) {

                val task = GlobalScope.async(Dispatchers.IO) {
                    //这段代码不需要在主线程中
                    try {
                        val url1 = URL(url)
                        val `is`: InputStream = url1.getContent() as InputStream
                        val bitmap = BufferedInputStream(`is`)
                        val opts = BitmapFactory.Options()
                        //设置成了true,不占用内存，只获取bitmap宽高
                        opts.inJustDecodeBounds = true

                        BitmapFactory.decodeStream(bitmap, null, opts)
                        Log.v("AsyncImageLoader", "width=" + opts.outWidth + "; height=" + opts.outHeight)

                        localWidth = opts.outWidth.toString()
                        localHeight = opts.outHeight.toString()
                        bitmap.close()
                        bitmap.close()
                        localWidth = opts.outWidth.toString()
                        localHeight = opts.outHeight.toString()
                        bitmap.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                task.await()

            }
            return IMClient.sendImageMessage(
                0, to,
                url, localWidth, localHeight,
                chatType, uuid, recommendId
            )
        } catch (e: IMException) {
            e.text?.toast()
            return null
        }
    }

    /**
     * Sends a video, measuring a frame image rather than the video itself. Unlike the image
     * senders, the size defaults to empty strings when the URL is empty or the fetch fails.
     */
    suspend fun video(to: String, url: String, thumbUrl: String?, chatType: Int, uuid: String = ""): ChatBody? {
        try {
            var localWidth = ""
            var localHeight = ""
            if (url.isNotNull() && url.length > 0) {
                val task = GlobalScope.async(Dispatchers.IO) {
                    try {
                        // The query is appended to the raw URL, and the response is decoded only
                        // for its bounds. For example, a 1280x720 result sends "1280" and "720".
                        val url1 =
                            URL("$url?x-oss-process=video/snapshot,t_1000,f_jpg,w_240,m_fast,ar_auto")
                        val `is`: InputStream = url1.getContent() as InputStream
                        val bitmap = BufferedInputStream(`is`)
                        val opts = BitmapFactory.Options()
                        //设置成了true,不占用内存，只获取bitmap宽高
                        opts.inJustDecodeBounds = true

                        BitmapFactory.decodeStream(bitmap, null, opts)
                        Log.v("AsyncImageLoader", "width=" + opts.outWidth + "; height=" + opts.outHeight)

                        localWidth = opts.outWidth.toString()
                        localHeight = opts.outHeight.toString()
                        bitmap.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                task.await()

            }
            val body = IMClient.sendVideoMessage(
                0, to,
                url, localWidth, localHeight,
                chatType, uuid
            )
            // thumbUrl is added to the body's extras only when the caller passes one; otherwise
            // the key is left unset.
            if (thumbUrl.isNotNull()) {
                body.extras.put("thumbUrl", thumbUrl)
            }
            return body
        } catch (e: IMException) {
            e.text?.toast()
            return null
        }
    }

    /**
     * Works like the video overload above, but takes no thumbUrl argument and forwards recommendId
     * to the IM client.
     */
    suspend fun video(to: String, url: String, chatType: Int, uuid: String = "", recommendId: String): ChatBody? {
        try {
            var localWidth = ""
            var localHeight = ""
            if (url.isNotNull() && url.length > 0) {
                val task = GlobalScope.async(Dispatchers.IO) {
                    try {
                        val url1 =
                            URL("$url?x-oss-process=video/snapshot,t_1000,f_jpg,w_240,m_fast,ar_auto")
                        val `is`: InputStream = url1.getContent() as InputStream
                        val bitmap = BufferedInputStream(`is`)
                        val opts = BitmapFactory.Options()
                        //设置成了true,不占用内存，只获取bitmap宽高
                        opts.inJustDecodeBounds = true

                        BitmapFactory.decodeStream(bitmap, null, opts)
                        Log.v("AsyncImageLoader", "width=" + opts.outWidth + "; height=" + opts.outHeight)

                        localWidth = opts.outWidth.toString()
                        localHeight = opts.outHeight.toString()
                        bitmap.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                task.await()

            }
            val body = IMClient.sendVideoMessage(
                0, to,
                url, localWidth, localHeight,
                chatType,
                uuid, recommendId
            )
            // The thumbnail URL is built from the video URL plus the same query used for
            // measuring. An empty URL stores null under "thumbUrl".
            body.extras.put(
                "thumbUrl",
                if (url.toSafe().length > 0) url.toSafe() + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_240,m_fast,ar_auto" else null
            )
            return body
        } catch (e: IMException) {
            e.text?.toast()
            return null
        }
    }

    /**
     * Sends a link message through the IM client without any preparation.
     */
    fun link(to: String, body: LinkBody, chatType: Int, uuid: String = ""): ChatBody? {
        try {
            return IMClient.sendLinkRouterMessage(0, to, body, chatType, uuid)
        } catch (e: IMException) {
            e.text?.toast()
            return null
        }
    }

    /**
     * Builds the file message here instead of through an IMClient helper. The sender comes from
     * the current login packet, so a login must already exist.
     */
    fun file(to: String, name: String, url: String, size: Long, chatType: Int, uuid: String = ""): ChatBody? {
        try {
            var fileName = name
            if (TextUtils.isEmpty(fileName)) {
                fileName = url.substring(url.lastIndexOf('/') + 1)
            }
            //消息实体
            val chatBody = FileMsgType()
            chatBody.from = IMClient.getLoginPacket().loginname
            chatBody.to = to
            chatBody.sendDirect = 0
            chatBody.msgType = MsgType.File.typeId
            chatBody.chatType = chatType
            chatBody.msgOrigin = 0
            chatBody.cmd = Command.COMMAND_CHAT_REQ.number
            // fileType is always "PDF" whatever the file is; fileSize is stored as the Long passed
            // in.
            chatBody.extras = hashMapOf(
                "fileType" to "PDF", "fileSize" to size, "fileUrl" to url, "fileName" to if (!TextUtils.isEmpty(fileName)) URLDecoder.decode(
                    fileName,
                    "UTF-8"
                ) else ""
            )
            chatBody.readStatus = 1
            if (!TextUtils.isEmpty(uuid)) {
                chatBody.clientMsgId = uuid
            } else {
                // Without a caller-supplied uuid, a random UUID with its dashes removed (32 hex
                // characters) becomes the client message id.
                chatBody.clientMsgId = UUID.randomUUID().toString().replace("-", "")
            }
            chatBody.createTime = System.currentTimeMillis()
            //开始发送消息
            IMClient.sendMessage(chatBody)
            return chatBody
        } catch (e: Exception) {
            // This catch takes any Exception, unlike the other senders. A malformed percent escape
            // that makes URLDecoder throw also ends here, and the method returns null. The toast
            // uses the IMException text, or the exception message for other types.
            LogUtils.httpLog("----->simba  im file send fail ${e.message}")
            (if (e is IMException) e.text else e.message)?.toast()
            return null
        }
    }


    /**
     * Sends a text message; an empty uuid is passed through to the IM client unchanged.
     */
    fun text(to: String, text: String, chatType: Int, uuid: String = ""): ChatBody? {
        try {
            return IMClient.sendTextMessage(0, to, text, chatType, uuid)

        } catch (e: IMException) {
            e.text?.toast()
            return null
        }
    }

    /**
     * Same as the text overload above, but also forwards recommendId, which may be null.
     */
    fun text(to: String, text: String, chatType: Int, uuid: String = "", recommendId: String?): ChatBody? {
        try {
            return IMClient.sendTextMessage(0, to, text, chatType, uuid, recommendId)
        } catch (e: IMException) {
            e.text?.toast()
            return null
        }
    }

    /**
     * Sends a voice message; the length is passed as a string exactly as given.
     */
    fun voice(to: String, url: String, voicelength: String, chatType: Int, uuid: String = ""): ChatBody? {
        try {
            return IMClient.sendAudeoMessage(0, to, url, voicelength, chatType, uuid)
        } catch (e: IMException) {
            e.text?.toast()
            return null
        }
    }

    /**
     * Unread messages from the given accounts of a session, as the local IM database counts them.
     */
    fun getUnreadCount(sessionType: Int, imAccounts: List<String?>): Int {
        // Queries each account separately and adds the counts; an empty list gives 0. sessionType
        // takes no part in the result.
        return imAccounts.sumOf { IMDataBase.queryOneUnRead(it.toSafe()) }
    }

    /**
     * Resends the given body unchanged, so it keeps its existing clientMsgId. A failure is only
     * shown as a toast and nothing is returned.
     */
    fun sendAgain(chatBody: ChatBody) {
        try {
            IMClient.sendMessage(chatBody)
        } catch (e: IMException) {
            e.text?.toast()
        }
    }
}
