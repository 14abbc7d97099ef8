/*
 * Collects the settings and callbacks for one upload call. The builder block sets the scene and
 * the file list and registers the success and failure handlers. postFile reads these values once
 * the block has returned.
 */
package com.sylavia.imcore.log.http

import com.sylavia.imcore.log.bean.FileResponse
import java.io.File

class FileDsl {

    /**
     * 上传场景
     */
    var fileScene = FileScene.LOG

    /**
     * 待上传文件
     */
    var fileList: List<File>? = null

    /**
     * 上传文件成功回调
     */
    var onSuccess: ((List<FileResponse>) -> Unit)? = null
        private set

    /**
     * 上传文件失败回调
     */
    var onFailed: ((String) -> Unit)? = null
        private set

    /**
     * 上传文件成功
     */
    suspend fun onSuccess(block: (List<FileResponse>) -> Unit) {
        onSuccess = block
    }

    /**
     * 上传文件失败
     */
    suspend fun onFailed(block: (String) -> Unit) {
        onFailed = block
    }

    /**
     * 清楚所有的引用
     */
    fun clean() {
        onSuccess = null
        onFailed = null
    }
}
