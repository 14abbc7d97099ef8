package com.melrador.imcore.client.im.common;

/**
 * 服务端响应码
 */
public enum ImStatus {
    C10000(10000, "ok"),
    C10007(10007, "登录成功"),
    C10008(10008, "登录失败"),
    C10013(10013, "协议头错误"),
    C10014(10014, "无效的指令"),
    ;

    private final int code;
    private final String text;

    ImStatus(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
