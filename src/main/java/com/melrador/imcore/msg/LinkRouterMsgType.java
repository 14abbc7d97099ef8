package com.melrador.imcore.msg;

/**
 * 图文链接（路由）消息：LinkBody 的字段在 extras 中
 */
public class LinkRouterMsgType extends LinkMsgType {
}
