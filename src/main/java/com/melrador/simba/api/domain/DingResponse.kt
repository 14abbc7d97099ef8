/*
 * Holds a nullable dingUserId that defaults to null when absent.
 */
package com.melrador.simba.api.domain

data class DingResponse(
    val dingUserId: String? = null
)
