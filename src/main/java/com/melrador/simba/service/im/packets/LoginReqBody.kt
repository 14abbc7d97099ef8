/*
 * Login request body that can carry a token, a login name with a password, or all three.
 */
package com.melrador.simba.service.im.packets

import com.melrador.simba.service.im.common.Command

/**
 * 类描述: 请求登录
 *
 */
class LoginReqBody : Message {
    var token: String? = null
    var loginname: String? = null
    var password: String? = null

    constructor()

    /**
     * @param token
     */
    constructor(token: String) {
        this.token = token

        // Only the constructors that take arguments set cmd to the login request command; the
        // no-argument constructor leaves cmd null.
        cmd = Command.COMMAND_LOGIN_REQ.number
    }

    /**
     * @param loginname
     * @param password
     */
    constructor(loginname: String, password: String) {
        this.loginname = loginname
        this.password = password

        // Same command as the token constructor, so both login styles share one command number.
        cmd = Command.COMMAND_LOGIN_REQ.number
    }

    /**
     * @param loginname
     * @param password
     * @param token
     */
    constructor(loginname: String, password: String, token: String) : this(loginname, password) {
        // Delegates to the name/password constructor first, so cmd is already set before the token
        // is added.
        this.token = token
    }

    companion object {

        private const val serialVersionUID = -10113316720288444L
    }
}
