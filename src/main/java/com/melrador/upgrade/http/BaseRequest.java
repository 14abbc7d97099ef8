/*
 * Request body base holding the app id and app version code, both copied from the PatchManager
 * singleton when the object is built and changeable through setters that return this for chaining.
 */
package com.melrador.upgrade.http;

import com.melrador.upgrade.PatchManager;

import java.util.Map;

public class BaseRequest {
    protected String appId;
    protected int appVersionCode;

    /**
     * PatchManager must already hold these values; later changes there do not reach a request that
     * already exists.
     */
    public BaseRequest() {
        this.appId = PatchManager.getInstance().getAppId();
        this.appVersionCode = PatchManager.getInstance().getAppVersionCode();
    }

    public String getAppId() {
        return this.appId;
    }

    public BaseRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    public BaseRequest setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
        return this;
    }

    public Map<String, String> getParams() {
        return null;
    }
}
