package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 小爱年度账单
 */
public class SystemYearMsgType extends ChatBody {
}
