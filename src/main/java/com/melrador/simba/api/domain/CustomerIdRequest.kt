/*
 * Carries two optional string ids, both defaulting to null when omitted.
 */
package com.melrador.simba.api.domain

data class CustomerIdRequest(
    val simbaId: String? = null,
    val userId: String? = null
)
