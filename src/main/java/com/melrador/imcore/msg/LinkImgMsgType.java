package com.melrador.imcore.msg;

/**
 * 图文链接消息：LinkBody 的字段在 extras 中
 */
public class LinkImgMsgType extends LinkMsgType {
}
