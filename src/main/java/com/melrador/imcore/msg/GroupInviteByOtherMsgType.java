package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 有人邀请了新成员入群
 */
public class GroupInviteByOtherMsgType extends ChatBody {
}
