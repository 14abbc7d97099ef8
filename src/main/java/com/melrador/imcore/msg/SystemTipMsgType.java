package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 系统提示
 */
public class SystemTipMsgType extends ChatBody {
}
