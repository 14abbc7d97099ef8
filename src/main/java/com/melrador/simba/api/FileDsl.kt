package com.melrador.simba.api

import com.melrador.simba.api.domain.FileResponse
import java.io.File

/**
 * What CoroutineScope.postFile uploads and whom it tells; the callbacks are set through the
 * suspend setters.
 */
class FileDsl {

    /**
     * 上传场景
     */
    var fileScene = FileScene.CHAT

    /**
     * 待上传文件
     */
    var fileList: List<File>? = null

    /**
     * Compress images before uploading them
     */
    var userCompress: Boolean = false

    var onSuccess: ((List<FileResponse>?) -> Unit)? = null
        private set

    var onFailed: ((String) -> Unit)? = null
        private set

    suspend fun onSuccess(block: (List<FileResponse>?) -> Unit) {
        onSuccess = block
    }

    suspend fun onFailed(block: (String) -> Unit) {
        onFailed = block
    }
}
