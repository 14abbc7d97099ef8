package com.melrador.imcore.client.im.common;

/**
 * 朋友圈列表推送
 */
public class CircleList {
}
