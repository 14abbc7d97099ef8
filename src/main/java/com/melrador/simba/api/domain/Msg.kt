/*
 * Wraps a nullable ChatBody in a class that adds no other state or logic.
 */
package com.melrador.simba.api.domain

import com.melrador.imcore.impacket.packets.ChatBody

class Msg(val body: ChatBody?)
