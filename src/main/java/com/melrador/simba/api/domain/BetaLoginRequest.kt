/*
 * Login request body where only account is required; password, device, IP and SMS code default to
 * null, and every other field has a fixed default.
 */
package com.melrador.simba.api.domain

data class BetaLoginRequest(
    val account: String,
    val password: String? = null,
    val appType: String = "simba",
    val doMainName: String = "ihome-saas-app",
    val loginType: String = "1",
    val medium: String = "2",
    val deviceId: String? = null,
    val loginIp: String? = null,
    val smsCode: String? = null,
    val osType: Int = 2,
    val source: Int = 3,
    val userType: Int = 0,
)
