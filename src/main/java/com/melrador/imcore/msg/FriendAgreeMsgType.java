package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 好友同意
 */
public class FriendAgreeMsgType extends ChatBody {
}
