package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 热线语音
 */
public class HotLineVoiceMsgType extends ChatBody {
}
