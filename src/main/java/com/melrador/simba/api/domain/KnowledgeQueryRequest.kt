/*
 * Request body holding only a required file URL, serialized as fileUrl.
 */
package com.melrador.simba.api.domain

data class KnowledgeQueryRequest(
        val fileUrl: String
)
