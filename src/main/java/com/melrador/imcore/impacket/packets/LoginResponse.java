package com.melrador.imcore.impacket.packets;

/**
 * 登录响应：code 为 ImStatus.C10007 时登录成功
 */
public class LoginResponse {
    public Integer code;
    public String msg;
}
