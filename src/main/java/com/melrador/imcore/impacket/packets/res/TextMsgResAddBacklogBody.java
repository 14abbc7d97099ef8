package com.melrador.imcore.impacket.packets.res;

/**
 * 新增待办推送
 */
public class TextMsgResAddBacklogBody {
    public String id;
    public String customerSimbaUserId;
    public String assignRelateId;
    public String content;
    public String createTime;
    public String createUserId;
    public String messageCreateTime;
    public String messageId;
    public Integer status;
    public Integer todoType;
}
