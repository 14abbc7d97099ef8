/*
 * Uploads a batch of files in a background coroutine and reports the outcome through the FileDsl
 * callbacks. The builder block runs first to fill FileDsl. Each file is then posted in turn
 * through FileStore, with its MD5 digest sent in Base64 as a part, and each reply is collected.
 * Success is reported only when every file got a URL back. An empty list, a short result count or
 * an exception ends in onFailed instead.
 */
package com.sylavia.imcore.log.http

import com.sylavia.imcore.log.bean.FileResponse
import com.sylavia.imcore.log.utils.BinaryUtil
import com.sylavia.imcore.log.utils.DigestUtils
import com.melrador.sdk.android.core.utils.Utils
import com.melrador.simba.api.Fetch
import java.io.FileInputStream
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

fun CoroutineScope.postFile(dsl: suspend FileDsl.() -> Unit) {
    launch(Dispatchers.IO) {
        //文件dsl
        val fileDsl = FileDsl().apply {
            dsl(this)
        }

        // toList copies the list, so later changes to fileDsl.fileList do not affect this batch.
        val files = async(Dispatchers.IO) {
            fileDsl.fileList?.toList()
        }.await()

        // Null or empty input fails at once, before any request is sent.
        if (files.isNullOrEmpty()) {
            fileDsl.onFailed?.invoke("文件上传错误")
            return@launch
        }

        try {
            //文件上传结果
            val fileResponses = mutableListOf<FileResponse>()

            // Uploads run one after another, and a new Retrofit service is built for each file.
            files.forEach { file ->
                Fetch.create(Utils.getApp(), LogApi.UNIFY_FILE, true)
                    .create(FileStore::class.java)
                    .postFile(
                        bodyFile = MultipartBody.Part.createFormData(
                            "multipartFile",
                            file.name,
                            RequestBody.create(MediaType.parse("file/txt"), file)
                        ),
                        sceneName = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            "chat"
                        ),
                        contentMD5 = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            BinaryUtil.toBase64String(DigestUtils.md5(FileInputStream(file)))
                        )
                    ).data?.apply {
                        // This code aborts the whole batch, so remaining files are not sent and
                        // onSuccess is never called.
                        if (code == 5001) {
                            fileDsl.onFailed?.invoke("文件上传错误,token已失效")
                            return@launch
                        } else if (fileUrl != null) {
                            // Attaching the local File lets the caller match each result to its
                            // source file.
                            this.file = file
                            fileResponses.add(this)
                        }
                    }
            }

            // For example, with 3 files where one reply has no URL, the list holds 2 results, so
            // onFailed fires.
            if (fileResponses.size == files.size) {
                fileDsl.onSuccess?.invoke(fileResponses)
            } else {
                fileDsl.onFailed?.invoke("文件上传错误")
            }
        } catch (e: UnknownHostException) {
            // This catch sits before the generic one so that an unresolved host gets its own
            // network message.
            fileDsl.onFailed?.invoke("网络未连接，请检查网络")
        } catch (e: Exception) {
            fileDsl.onFailed?.invoke("文件上传错误")
        }
    }
}
