package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 被拉入群
 */
public class GroupJoinMsgType extends ChatBody {
}
