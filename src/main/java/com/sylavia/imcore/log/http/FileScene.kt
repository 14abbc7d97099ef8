package com.sylavia.imcore.log.http

/**
 * 上传场景
 */
enum class FileScene {
    LOG
}
