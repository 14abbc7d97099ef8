package com.melrador.imcore.impacket.packets;

/**
 * 服务端对一条聊天消息的响应
 */
public class RespBody {
    public Integer code;
    public String msg;
    public String id;
    public String clientMsgId;
    public Long createTime;
}
