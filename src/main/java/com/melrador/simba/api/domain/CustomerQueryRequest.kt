/*
 * Query request carrying a single required, non-null Long user id.
 */
package com.melrador.simba.api.domain

data class CustomerQueryRequest(
    val simbaUserId: Long
)
