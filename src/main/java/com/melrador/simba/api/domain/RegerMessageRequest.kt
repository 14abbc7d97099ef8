/*
 * Request body naming one message by its non-null id.
 */
package com.melrador.simba.api.domain

data class RegerMessageRequest(
    val messageId: String
)
