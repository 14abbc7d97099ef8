/*
 * Carries one possibly null ChatBody message.
 */
package com.melrador.simba.api.domain

import com.melrador.imcore.impacket.packets.ChatBody

class RegretMsgRefreshChat(val message: ChatBody?)
