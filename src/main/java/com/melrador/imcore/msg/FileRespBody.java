package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 文件地址响应：fileMessageId 为消息的 id
 */
public class FileRespBody {
    public String fileMessageId;
    public ChatBody chatBody;
    public FileBody fileBody;

    public static class FileBody {
        public String fileUrl;
        public String fileHdUrl;
        public String fileName;
        public Double fileSize;
    }
}
