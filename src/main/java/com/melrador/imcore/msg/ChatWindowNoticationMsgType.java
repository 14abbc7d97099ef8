package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 聊天窗口通知
 */
public class ChatWindowNoticationMsgType extends ChatBody {
}
