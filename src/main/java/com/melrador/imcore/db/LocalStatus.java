/*
 * Local delivery states of a message, each mapped to an int; the two failure states use negative
 * values.
 */
package com.melrador.imcore.db;

public enum LocalStatus {
    UNSEND(0),//未发送
    SEND(1),//发送中
    SEND_TIME_OUT(-1),//发送超时
    SEND_ERROR(-2),//发送失败
    SEND_SUCCESS(2),//发送成功
    RECEIVED(3),//已收到
    RECEIVEDQOS(4),//已Qos回复服务器
    RECEIVED_SUCCESS(5),//收到完毕
    UPLOADING(6),//上传中
    ;
    private int status = 0;

    LocalStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static int getStatus(LocalStatus Localstatus) {
        return Localstatus.status;
    }

    /**
     * Linear search over values(); any unknown code, e.g. 7, falls back to UNSEND instead of
     * failing.
     */
    public static LocalStatus getStatus(int code) {
        for (LocalStatus Localstatus : values()) {
            if (Localstatus.status == code) {
                return Localstatus;
            }
        }
        return UNSEND;
    }
}
