package com.melrador.lecheng.util;

/**
 * The app's access to the Lechange camera cloud: it keeps the app's credentials and the cloud's
 * host. The Lechange OpenAPI SDK and its cloud are served by no registry and not reachable here,
 * so nothing is sent.
 */
public class Business {

    private static final Business instance = new Business();

    private String appId;
    private String appSecret;
    private String host;

    public static Business getInstance() {
        return instance;
    }

    public void init(String appId, String appSecret, String host) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.host = host;
    }
}
