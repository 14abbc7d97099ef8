package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 被移出群
 */
public class RemovedFromGroup extends ChatBody {
}
