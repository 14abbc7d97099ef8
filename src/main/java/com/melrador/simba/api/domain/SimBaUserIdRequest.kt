/*
 * Request body that carries a single simbaUserId, which may be null.
 */
package com.melrador.simba.api.domain

data class SimBaUserIdRequest(
    val simbaUserId: String?
)
