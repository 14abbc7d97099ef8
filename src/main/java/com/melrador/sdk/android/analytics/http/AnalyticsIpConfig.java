package com.melrador.sdk.android.analytics.http;

/**
 * 采集服务的地址与应用 id，由 AnalyticsManager.init 按配置设置
 */
public class AnalyticsIpConfig {

    static final String BASE_URL_PRD = "https://api.collector.example/app-collector/";
    static final String BASE_URL_SIT = "https://api.sit.collector.example/app-collector/";

    public static String APP_ID = "";

    public static String baseUrl = BASE_URL_PRD;

    public static void setDebug(boolean debug) {
        baseUrl = debug ? BASE_URL_SIT : BASE_URL_PRD;
    }
}
