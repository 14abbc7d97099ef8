package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 修改微信弹窗状态
 */
public class ChangeWxMsgType extends ChatBody {
}
