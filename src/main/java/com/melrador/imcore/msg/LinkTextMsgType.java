package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 文本链接消息
 */
public class LinkTextMsgType extends ChatBody {
    public String getTitle() {
        return getExString("title");
    }

    public void setTitle(String title) {
        putEx("title", title);
    }

    public String getUrl() {
        return getExString("url");
    }

    public void setUrl(String url) {
        putEx("url", url);
    }
}
