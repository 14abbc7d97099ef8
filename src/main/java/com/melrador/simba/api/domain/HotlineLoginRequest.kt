/*
 * Groups five immutable values, including a password and an auto-answer flag, into one request.
 */
package com.melrador.simba.api.domain

data class HotlineLoginRequest(
    val identityMark: String,
    val password: String,
    val phonenum: String,
    val isAutoanswer: Boolean,
    val agenttype: String
)
