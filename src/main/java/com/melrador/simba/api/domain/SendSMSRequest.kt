/*
 * Request body for sending an SMS to a mobile number. The ip field is optional.
 */
package com.melrador.simba.api.domain

data class SendSMSRequest(
    val ip: String? = null,
    val mobile: String,
    val source: Int = 3,
    val type: Int = 2
)
