/*
 * Holds a single uploadId string, and data-class equality compares only that field.
 */
package com.melrador.simba.api.domain

data class BreakPointUploadCreateResponse(val uploadId: String)
