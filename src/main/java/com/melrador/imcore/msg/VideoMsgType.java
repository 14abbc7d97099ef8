package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 视频消息：地址、封面与宽高在 extras 中
 */
public class VideoMsgType extends ChatBody {
    public String getFileUrl() {
        return getExString("fileUrl");
    }

    public void setFileUrl(String fileUrl) {
        putEx("fileUrl", fileUrl);
    }

    public String getFileHdUrl() {
        return getExString("fileHdUrl");
    }

    public String getThumbUrl() {
        return getExString("thumbUrl");
    }

    public void setThumbUrl(String thumbUrl) {
        putEx("thumbUrl", thumbUrl);
    }

    public String getImgWidth() {
        return getExString("imgWidth");
    }

    public void setImgWidth(String imgWidth) {
        putEx("imgWidth", imgWidth);
    }

    public String getImgHeight() {
        return getExString("imgHeight");
    }

    public void setImgHeight(String imgHeight) {
        putEx("imgHeight", imgHeight);
    }

    /**
     * 上传完成后用于显示的文件信息，并入 extras
     */
    public java.util.HashMap<String, Object> getExtrasForShow() {
        return extras;
    }

    public void setExtrasForShow(java.util.HashMap<String, Object> extrasForShow) {
        for (java.util.Map.Entry<String, Object> entry : extrasForShow.entrySet()) {
            putEx(entry.getKey(), entry.getValue());
        }
    }
}
