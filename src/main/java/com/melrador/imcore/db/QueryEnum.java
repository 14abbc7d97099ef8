/*
 * Result and error codes with user-facing Chinese texts, used to build IMException. Codes aren't
 * in declaration order: SEND_TIME_OUT is 1007 and comes after LOGIN_TIME_OUT at 1008.
 */
package com.melrador.imcore.db;

public enum QueryEnum {

    QUERY_ERROR(1000, "查询错误，请联系开发人员"),
    NOT_LOGIN(1001, "未登录"),
    CHAT_ID_NULL(1002, "聊天ID为空"),
    QUERY_FILE_NULL(1003, "查询文件传入为空"),
    QUERY_FILE_ID_NULL(1004, "查询文件传入无消息ID"),
    SEND_MESSAGE_NULL_CHAT_ID(1005, "发送消息ChatID为空"),
    SYSTEM_ERROR(1006, "系统错误，请联系开发人员"),
    LOGIN_TIME_OUT(1008, "登录超时"),
    SEND_TIME_OUT(1007, "发送消息超时"),
    SEND_SUCCESS(1009, "发送成功"),
    SEND_ERROR(1010, "发送失败"),
    NET_ERROR(1011, "未连接服务端"),

    ;

    private int code;
    private String text;

    public int getCode() {
        return code;
    }

    /**
     * Enum constants are shared, so a changed code or text is seen by every later user of that
     * entry.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    QueryEnum(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
