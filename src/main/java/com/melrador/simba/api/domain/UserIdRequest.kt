/*
 * Request body with optional userId and simbaId, both null by default.
 */
package com.melrador.simba.api.domain

data class UserIdRequest(
    val userId: String? = null,
    val simbaId: String? = null
)
