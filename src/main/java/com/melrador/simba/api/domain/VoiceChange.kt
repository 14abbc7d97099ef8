/*
 * Wraps one ChatBody, which may be null, as a single value.
 */
package com.melrador.simba.api.domain

import com.melrador.imcore.impacket.packets.ChatBody

class VoiceChange(
    val body: ChatBody?
) {
}
