package com.melrador.upgrade.http;

public class BaseResponse<T> {

    private T obj;

    public T getObj() {
        return obj;
    }
}
