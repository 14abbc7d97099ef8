/*
 * Response body for connection verification; it adds only a token to the common Message fields.
 */
package com.melrador.simba.service.im.packets

/**
 * 类描述:连接请求响应
 */
class AuthRespBody : Message() {

    /**
     * 连接验证时的token
     */
    var token: String? = null

    companion object {

        private const val serialVersionUID = -2985356076555121875L
    }
}
