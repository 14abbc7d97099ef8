/*
 * Close request body; userid is filled by the one-argument constructor or by its setter, and is
 * null otherwise.
 */
package com.melrador.simba.service.im.packets

/**
 * 类描述:请求关闭
 */
class CloseReqBody : Message {
    var userid: String? = null

    constructor()

    constructor(userid: String) {
        this.userid = userid
    }

    companion object {

        private const val serialVersionUID = 771895783302296339L
    }
}
