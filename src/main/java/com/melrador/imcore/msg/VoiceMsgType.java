package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 语音消息：地址与时长在 extras 中
 */
public class VoiceMsgType extends ChatBody {
    public String getFileUrl() {
        return getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        putEx("fileUrl", fileUrl);
    }

    public String getVoicelength() {
        return getExString("voicelength");
    }

    public void setVoicelength(String voicelength) {
        putEx("voicelength", voicelength);
    }
}
