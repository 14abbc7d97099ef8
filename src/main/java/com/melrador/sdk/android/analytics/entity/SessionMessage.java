package com.melrador.sdk.android.analytics.entity;

/**
 * 一次应用启动（会话）的设备信息
 */
public class SessionMessage {

    private String sessionId;
    private String deviceName;
    private String deviceOs;
    private String networkCarrier;
    private String uniqueId;
    private String appVersion;

    public SessionMessage(String sessionId, String deviceName, String deviceOs, String networkCarrier,
                          String uniqueId, String appVersion) {
        this.sessionId = sessionId;
        this.deviceName = deviceName;
        this.deviceOs = deviceOs;
        this.networkCarrier = networkCarrier;
        this.uniqueId = uniqueId;
        this.appVersion = appVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getNetworkCarrier() {
        return networkCarrier;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
