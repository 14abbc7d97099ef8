package com.melrador.luban.core;

import com.melrador.sdk.android.core.utils.AppUtils;

/**
 * The app's base information that the React Native pages ask for (getBaseRequest,
 * getAppBaseInfo): the app id given to LubanManager, the platform and the app's version.
 */
public class HttpBaseRequest {

    protected String appId;
    protected String platform = "android";
    protected String appVersion;
    protected int appVersionCode;

    public HttpBaseRequest() {
        LubanManager manager = LubanManager.getInstance();
        appId = manager != null ? manager.getAppId() : null;
        appVersion = AppUtils.getAppVersionName();
        appVersionCode = AppUtils.getAppVersionCode();
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }
}
