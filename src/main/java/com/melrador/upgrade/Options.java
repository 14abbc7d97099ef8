package com.melrador.upgrade;

/**
 * 热更新配置：应用信息与更新服务地址
 */
public class Options {

    private String appId;
    private String appVersion;
    private int appVersionCode;
    private String patchServerUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getPatchServerUrl() {
        return patchServerUrl;
    }

    public void setPatchServerUrl(String patchServerUrl) {
        this.patchServerUrl = patchServerUrl;
    }
}
