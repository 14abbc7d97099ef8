package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 被拉黑后的提示语
 */
public class BlackListHintMsgType extends ChatBody {
}
