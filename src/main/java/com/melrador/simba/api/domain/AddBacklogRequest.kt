package com.melrador.simba.api.domain

/**
 * Every field is nullable with no default, so all four must be passed.
 */
data class AddBacklogRequest(
    val messageId: String?,
    val customerSimbaUserId: String?,
    val betaSimbaUserId: String?,
    val todoType: Int?,
)
