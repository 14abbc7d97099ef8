package com.melrador.sdk.android.analytics;

import java.util.HashSet;
import java.util.Set;

/**
 * AnalyticsManager.init 的配置
 */
public class AnalyticsConfigOptions {

    private String appId = "";
    /**
     * true 时上传到测试环境的采集服务
     */
    private boolean debug;
    /**
     * 页面自动埋点开关，excludePaths 为自动埋点不记录的页面
     */
    private boolean enableAutoTrack;
    private int enableClient;
    /**
     * 为 true 时未捕获的崩溃记为一条事件
     */
    private boolean enableTrackCrash;
    private Set<String> excludePaths = new HashSet<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEnableAutoTrack(boolean enableAutoTrack) {
        this.enableAutoTrack = enableAutoTrack;
    }

    public void setEnableClient(int enableClient) {
        this.enableClient = enableClient;
    }

    public boolean isEnableTrackCrash() {
        return enableTrackCrash;
    }

    public void setEnbaleTrackCrash(boolean enableTrackCrash) {
        this.enableTrackCrash = enableTrackCrash;
    }

    public Set<String> getExcludePaths() {
        return excludePaths;
    }

    public void setExcludePaths(Set<String> excludePaths) {
        this.excludePaths = excludePaths;
    }
}
