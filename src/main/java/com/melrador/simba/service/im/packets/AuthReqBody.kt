/*
 * Request body that carries the token a client sends so its connection can be verified.
 */
package com.melrador.simba.service.im.packets

/**
 * 类描述: 客户端连接验证请求
 */
class AuthReqBody : Message() {
    var token: String? = null

    companion object {

        private const val serialVersionUID = -5687459633884615894L
    }
}
