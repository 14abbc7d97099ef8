package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 系统通知
 */
public class SystemNoticationMsgType extends ChatBody {
}
