package com.melrador.simba.api

/**
 * 上传场景: chat files or the friends-circle pictures of a record.
 */
enum class FileScene {
    CHAT, FRIEND
}
