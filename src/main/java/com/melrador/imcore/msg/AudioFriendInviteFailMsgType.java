package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 语音视频对方邀请失败
 */
public class AudioFriendInviteFailMsgType extends ChatBody {
}
