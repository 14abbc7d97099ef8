package com.melrador.imcore;

/**
 * 与 IM 服务端的连接状态
 */
public enum IMConnectStatus {
    CONNECTING,
    SUCCESS,
    FAILED,
    DISCONNECT,
}
