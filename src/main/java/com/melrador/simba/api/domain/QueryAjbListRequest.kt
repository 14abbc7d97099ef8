package com.melrador.simba.api.domain

/**
 * <p>Title:QueryAjbListRequest</p>
 */
 data class QueryAjbListRequest(
    val userId : Long
)
