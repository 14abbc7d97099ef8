package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 文本消息
 */
public class TextMsgType extends ChatBody {
}
