package com.melrador.sdk.android.analytics.entity;

/**
 * 一条埋点事件，上传成功前保存在本地数据库
 */
public class EventMessage {

    private String sessionId;
    private String userId;
    private String locationCity;
    private String locationLog;
    private String locationLat;
    private String accessToken;
    private String ipAddress;
    private String networkType;
    private String wanIPAddress;
    private int actionType;
    private String fromPage;
    private String pageName;
    private String pageId;
    private String eventCategory;
    private String actionName;
    private String actionValue;
    private long collectionTimestamp;
    private long duration;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String getLocationLog() {
        return locationLog;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setExtraProperty(PropertyBinder.ExtraProperty property) {
        this.userId = property.getUserId();
        this.locationCity = property.getLocationCity();
        this.locationLog = property.getLocationLog();
        this.locationLat = property.getLocationLat();
        this.accessToken = property.getAccessToken();
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getWanIPAddress() {
        return wanIPAddress;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public long getCollectionTimestamp() {
        return collectionTimestamp;
    }

    public void setCollectionTimestamp(long collectionTimestamp) {
        this.collectionTimestamp = collectionTimestamp;
    }

    public long getDuration() {
        return duration;
    }
}
