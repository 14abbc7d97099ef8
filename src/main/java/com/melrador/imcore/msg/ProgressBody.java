package com.melrador.imcore.msg;

/**
 * 文件上传进度：id 为消息的 clientMsgId
 */
public class ProgressBody {
    public String id;
}
