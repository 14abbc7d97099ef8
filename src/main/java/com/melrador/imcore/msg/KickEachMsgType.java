package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 互踢：extras.token 为新登录设备的 token
 */
public class KickEachMsgType extends ChatBody {
}
