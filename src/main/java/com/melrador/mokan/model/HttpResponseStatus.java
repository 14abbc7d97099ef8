package com.melrador.mokan.model;

/**
 * The state of a request with, once answered, its HTTP code (0 when no answer came).
 */
public class HttpResponseStatus {
    private final Status status;
    private final int code;

    public HttpResponseStatus(Status status) {
        this(status, 0);
    }

    public HttpResponseStatus(Status status, int code) {
        this.status = status;
        this.code = code;
    }

    public Status getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        if (status != Status.ERROR) {
            return null;
        }
        return code == 0 ? "网络错误" : "请求失败(" + code + ")";
    }
}
