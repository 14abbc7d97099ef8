/*
 * Pairs a required, non-null string id with an optional numeric userId.
 */
package com.melrador.simba.api.domain

data class CustomerIdResponse(
    val id: String,
    val userId: Long?
)
