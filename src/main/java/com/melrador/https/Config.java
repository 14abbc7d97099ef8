/*
 * Holds the base web addresses for the mobile pages and two API hosts, each ending with a slash.
 */
package com.melrador.https;

/**
 * 描述：配置数据项
 */
public interface Config {
    String M_URL = "https://m.shop-service.example/";

    String MOKAN_API_URL = "https://api.ai-service.example/";

    String API_URL = "https://api.shop-service.example/";
}
