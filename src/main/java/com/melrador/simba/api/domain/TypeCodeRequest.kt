/*
 * Request body holding one required, non-null typeCode string.
 */
package com.melrador.simba.api.domain

data class TypeCodeRequest(
    val typeCode: String
)
