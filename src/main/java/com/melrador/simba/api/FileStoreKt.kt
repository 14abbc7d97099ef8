/*
 * Uploads image files to the file service through fileStore.postFile, either one file as a suspend
 * call or a batch inside a coroutine whose results come back through FileDsl callbacks. Every
 * request carries the file part under an escaped filename, a scene name and a Base64 MD5 of the
 * file bytes. The batch path may first pass the list through Luban and FileUtils.getSmallFileList,
 * then uploads the files one after another. It stops early on response code 5001 or on a failed
 * response that has a message.
 */
package com.melrador.simba.api

import android.content.Intent

import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.activity.LoginActivity
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.FileResponse
import com.melrador.simba.update.BinaryUtil
import com.melrador.simba.update.DigestUtils
import com.melrador.simba.update.FileUtils

import java.io.File
import java.io.FileInputStream
import java.net.UnknownHostException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import top.zibin.luban.Luban

/**
 * The scene is fixed to "chat" and the part is labelled image/jpeg whatever the file type. Network
 * and IO exceptions reach the caller uncaught.
 */
suspend fun File.postFile(): BaseResponse<FileResponse> {
    val file = MultipartBody.Part.createFormData(
        "multipartFile",
        encodeHeadInfo(name.toSafe()),
        RequestBody.create(
            MediaType.parse("image/jpeg"),
            this
        )
    )
    val sceneName = RequestBody.create(MediaType.parse("multipart/form-data"), "chat")
    // The whole file is read to compute the digest; the 16 MD5 bytes become a 24-character Base64
    // string.
    val contentMD5 = RequestBody.create(
        MediaType.parse("multipart/form-data"),
        BinaryUtil.toBase64String(
            DigestUtils.md5(
                FileInputStream(
                    this
                )
            )
        )
    )
    return fileStore.postFile(
        file,
        sceneName = sceneName,
        contentMD5 = contentMD5
    )
}

/**
 * The dsl block runs first on the IO dispatcher, so fileList, fileScene, userCompress and the
 * callbacks must be set inside it. Both callbacks are then invoked from that IO coroutine.
 */
fun CoroutineScope.postFile(dsl: suspend FileDsl.() -> Unit) {
    launch(Dispatchers.IO) {
        val fileDsl = FileDsl()
        dsl(fileDsl)
        val smallFileListAsync = async(Dispatchers.IO) {
            if (fileDsl.userCompress) {
                Luban.with(CommonLibInit.application)
                    .ignoreBy(200)
                    .load(fileDsl?.fileList)
                FileUtils.getSmallFileList(fileDsl?.fileList)
            } else fileDsl?.fileList?.toList()
        }
        val smallFileList = smallFileListAsync.await()
        // A null or empty list triggers one onFailed call and sends no request.
        if (smallFileList.isNullOrEmpty()) {
            fileDsl?.onFailed?.invoke("文件上传错误")
            return@launch
        }
        try {
            val mutableListOf = mutableListOf<FileResponse>()
            // Each upload suspends until its response arrives, so files go out strictly in list
            // order.
            smallFileList.forEach { file ->
                val filePart = MultipartBody.Part.createFormData(
                    "multipartFile",
                    encodeHeadInfo(file?.name.toSafe()),
                    RequestBody.create(
                        MediaType.parse("image/jpeg"),
                        file
                    )
                )
                val sceneName = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    if (fileDsl.fileScene == FileScene.CHAT) "chat" else "friends"
                )
                val contentMD5 = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    BinaryUtil.toBase64String(
                        DigestUtils.md5(
                            file?.let {
                                FileInputStream(
                                    it
                                )
                            }
                        )
                    )
                )
                val response = fileStore.postFile(
                    filePart,
                    sceneName = sceneName,
                    contentMD5 = contentMD5
                )
                val data = response?.data
                // On 5001 the token is cleared and LoginActivity is started, and the coroutine
                // ends without calling onSuccess or onFailed.
                if (data?.code == 5001) {
                    doWithActivity {
                        AUTH_TOKEN = ""
                        "code :${data?.code} 请重新登录".toast()
                        it.startActivity(
                            Intent(it, LoginActivity::class.java)
                        )
                    }
                    return@launch
                }
                // Success needs a fileUrl; the local File is attached to the response so callers
                // can pair results with inputs.
                if (data?.fileUrl.isNotNull()) {
                    data?.file = file
                    mutableListOf.add(data!!)
                } else {
                    // With no fileUrl and no msg, the file is skipped and the loop goes on; the
                    // size check below then reports the failure.
                    if (response?.msg.isNotNull()) {
                        fileDsl?.onFailed?.invoke("文件上传错误")
                        return@launch
                    }
                }
            }
            // Example: with three files of which one was skipped, the list holds 2 against 3, so
            // onFailed is called and no results are delivered.
            if (mutableListOf.size == smallFileList.size) {
                fileDsl?.onSuccess?.invoke(mutableListOf)
            } else {
                fileDsl?.onFailed?.invoke("文件上传错误")
            }
        } catch (t: UnknownHostException) {
            t.printStackTrace()
            fileDsl?.onFailed?.invoke("网络未连接，请检查网络")
        } catch (t: Exception) {
            t.printStackTrace()
            fileDsl?.onFailed?.invoke("文件上传错误")
        }
    }
}

// Escapes characters outside printable ASCII (e.g. Chinese) as unicode escape sequences
fun encodeHeadInfo(headInfo: String): String {
    val stringBuffer = StringBuffer()
    for (char in headInfo.toCharArray()) {
        if (char > '\u001f' && char < '\u007f') {
            stringBuffer.append(char)
        } else {
            stringBuffer.append(String.format("\\u%04x", char.toInt()))
        }
    }
    return stringBuffer.toString()
}
