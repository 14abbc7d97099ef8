/*
 * Wraps one ChatBody packet, set at construction and exposed read-only.
 */
package com.melrador.simba.api.domain

import com.melrador.imcore.impacket.packets.ChatBody

class RecentScrollToPosition(chatBody: ChatBody) {
    val chatBody = chatBody
}
