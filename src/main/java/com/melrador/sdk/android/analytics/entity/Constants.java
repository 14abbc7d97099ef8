package com.melrador.sdk.android.analytics.entity;

public class Constants {

    /**
     * 每次上传最多读取的事件条数
     */
    public static final Integer QUERY_COUNT = 100;

    /**
     * 事件类型：页面事件
     */
    public static final int ACTION_TYPE_EVENT = 1;

    /**
     * 事件类型：崩溃
     */
    public static final int ACTION_TYPE_CRASH = 2;
}
