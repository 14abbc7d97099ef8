package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 未知类型消息
 */
public class UnKnowMsgType extends ChatBody {
}
