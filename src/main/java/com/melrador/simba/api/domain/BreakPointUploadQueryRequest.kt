/*
 * Wraps one uploadId string as the only field of this query request.
 */
package com.melrador.simba.api.domain

data class BreakPointUploadQueryRequest(val uploadId: String)
