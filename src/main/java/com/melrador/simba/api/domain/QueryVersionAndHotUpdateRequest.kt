package com.melrador.simba.api.domain

/**
 * Title:QueryVersionAndHotUpdateRequest
 */
 data class QueryVersionAndHotUpdateRequest(
    var appId : String,
    var version : String
)
