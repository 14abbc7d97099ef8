package com.melrador.imcore.msg;

/**
 * 图文链接的内容，发送时写入消息的 extras
 */
public class LinkBody {
    public String appRouter;
    public String description;
    public String fileName;
    public String fileUrl;
    public String thumburl;
    public String recommendId;
}
