/*
 * Wraps a nullable ChatBody with the same shape as Msg but as a distinct type.
 */
package com.melrador.simba.api.domain

import com.melrador.imcore.impacket.packets.ChatBody

class MsgSendStatus(val body: ChatBody?)
