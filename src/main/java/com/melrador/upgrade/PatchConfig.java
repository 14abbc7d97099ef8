package com.melrador.upgrade;

/**
 * 热更新服务地址。The update service sits beside the app version check of IHomeStore
 * ("/mobile-api/version/queryAppUpdate") on the IHOME_HOST of each environment.
 */
public class PatchConfig {

    public static final String PATCH_SERVER_PATH_SIT = "https://api.sit.appco-test.example/mobile-api/";

    public static final String PATCH_SERVER_PATH_PRD = "https://api.appco.example/mobile-api/";

    // 默认地址：未设置环境时使用
    public static final String PATCH_SERVER_PATH = PATCH_SERVER_PATH_PRD;
}
