package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 图文链接消息的共同部分：LinkBody 的字段在 extras 中
 */
public abstract class LinkMsgType extends ChatBody {
    public String getFileUrl() {
        return getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        putEx("fileUrl", fileUrl);
    }

    public String getFileName() {
        return getExString("fileName");
    }

    public void setFileName(String fileName) {
        putEx("fileName", fileName);
    }

    public String getDescription() {
        return getExString("description");
    }

    public void setDescription(String description) {
        putEx("description", description);
    }

    public String getThumburl() {
        return getExString("thumburl");
    }

    public void setThumburl(String thumburl) {
        putEx("thumburl", thumburl);
    }

    public String getAppRouter() {
        return getExString("appRouter");
    }

    public void setAppRouter(String appRouter) {
        putEx("appRouter", appRouter);
    }
}
