package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 撤回消息：extras.regetMsgId 为被撤回的消息
 */
public class RegretMsgType extends ChatBody {
}
