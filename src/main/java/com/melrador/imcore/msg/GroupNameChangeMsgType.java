package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 群名称变更
 */
public class GroupNameChangeMsgType extends ChatBody {
    public String getNewName() {
        return getExString("newName");
    }

    public void setNewName(String newName) {
        putEx("newName", newName);
    }
}
