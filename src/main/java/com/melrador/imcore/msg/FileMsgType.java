package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 文件消息：文件信息在 extras 中
 */
public class FileMsgType extends ChatBody {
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

    public String getFileType() {
        return getExString("fileType");
    }

    public void setFileType(String fileType) {
        putEx("fileType", fileType);
    }

    public Long getFileSize() {
        String value = getExString("fileSize");
        return value == null ? null : new java.math.BigDecimal(value).longValue();
    }

    public void setFileSize(Long fileSize) {
        putEx("fileSize", fileSize);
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
}
