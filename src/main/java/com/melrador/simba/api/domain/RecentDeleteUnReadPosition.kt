/*
 * Wraps one ChatSessionEntity, fixed at construction, exposing it read-only.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.greendao.ChatSessionEntity

class RecentDeleteUnReadPosition(chatSession: ChatSessionEntity) {
    val chatSession = chatSession
}
