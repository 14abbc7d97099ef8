package com.melrador.imcore.impacket.packets;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 聊天消息体：Gson 按字段读写，子类按 msgType 区分（见 MsgType.getTokenById）
 */
public class ChatBody implements Serializable {
    public String id;
    public String clientMsgId;
    public String oldId;
    public Long createTime;
    public Integer cmd;
    public Integer msgType;
    public Integer appMsgType;
    public Integer chatType;
    public Integer msgOrigin;
    public Integer sendDirect;
    public Integer msgStatus;
    public Integer localStatus;
    public Integer readStatus;
    public Integer readState;
    public Integer sendStatus;
    public String content;
    public String groupId;
    public String from;
    public String to;
    public String fromNickName;
    public String fromMember;
    public String fromHeadImg;
    public String headImg;
    public String target;
    public HashMap<String, Object> extras = new HashMap<>();
    /**
     * 多选状态，只在本地使用
     */
    public transient boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setLocalStatus(com.melrador.imcore.db.LocalStatus status) {
        this.localStatus = status.getStatus();
    }

    public void setExString(String key, String value) {
        putEx(key, value);
    }

    public String getExString(String key) {
        Object value = extras == null ? null : extras.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * 本地显示用的标记，存在 extras 中
     */
    public void setExStringForShow(String key, String value) {
        putEx(key, value);
    }

    protected void putEx(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }
}
