/*
 * Pairs a message id with replacement content, which may be null.
 */
package com.melrador.simba.api.domain

data class ChatMessageUpdateRequest(val messageId: String, val content: String?)
