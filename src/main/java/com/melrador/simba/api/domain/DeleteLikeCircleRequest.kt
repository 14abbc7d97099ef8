/*
 * Holds request fields; snsId and userName default to empty strings, others to null.
 */
package com.melrador.simba.api.domain

data class DeleteLikeCircleRequest(
    val snsId: String? = "",
    val replyId: String? = null,
    val toUserName: String? = null,
    val comment: String? = null,
    val userName: String? = "",
)
