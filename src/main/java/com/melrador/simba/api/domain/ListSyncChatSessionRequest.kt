/*
 * Sets the paging request for chat sessions, defaulting to page 1, size 800, chatType 4.
 */
package com.melrador.simba.api.domain

data class ListSyncChatSessionRequest(
    val size: Int = 800,
    val current: Int = 1,
    val chatType: Int = 4
)
