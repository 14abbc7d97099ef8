package com.melrador.imcore.impacket.packets;

/**
 * 小爱客户变更推送
 */
public class IHomeChangeXiaoAi {
    public ChatBody chatBody;
}
