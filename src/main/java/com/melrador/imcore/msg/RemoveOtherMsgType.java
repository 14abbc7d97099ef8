package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 将他人移出群
 */
public class RemoveOtherMsgType extends ChatBody {
}
