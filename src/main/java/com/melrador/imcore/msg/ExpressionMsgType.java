package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 表情消息
 */
public class ExpressionMsgType extends ChatBody {
    public String getFileUrl() {
        return getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        putEx("fileUrl", fileUrl);
    }

    public String getWidth() {
        return getExString("width");
    }

    public void setWidth(String width) {
        putEx("width", width);
    }

    public String getHeight() {
        return getExString("height");
    }

    public void setHeight(String height) {
        putEx("height", height);
    }
}
