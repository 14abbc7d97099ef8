package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 客户分配
 */
public class CustomerDistributionMsgType extends ChatBody {
}
