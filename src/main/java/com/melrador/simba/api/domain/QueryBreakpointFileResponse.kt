/*
 * Carries a stored file's id and URL, plus a uuid that may be null.
 */
package com.melrador.simba.api.domain

data class QueryBreakpointFileResponse(
    val fileId: Int,
    val fileUrl: String,
    val uuid: String?
)
