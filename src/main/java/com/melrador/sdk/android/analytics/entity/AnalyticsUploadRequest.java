package com.melrador.sdk.android.analytics.entity;

import java.util.List;

/**
 * 上传到采集服务的一批数据，以 JSON 发送
 */
public class AnalyticsUploadRequest {

    private String appId;
    private String sessionId;
    /**
     * 0=周期性数据上传，1=应用首次启动数据上传
     */
    private String uploadType;
    private String uploadTimestamp;
    private List<StatisticsInfo> statisticsInfos;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setUploadTimestamp(String uploadTimestamp) {
        this.uploadTimestamp = uploadTimestamp;
    }

    public void setStatisticsInfos(List<StatisticsInfo> statisticsInfos) {
        this.statisticsInfos = statisticsInfos;
    }

    public static class StatisticsInfo {
        private UserInfo userInfo;
        private DeviceInfo deviceInfo;
        private ActionInfo actionInfo;
        private ClientInfo clientInfo;

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public void setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setActionInfo(ActionInfo actionInfo) {
            this.actionInfo = actionInfo;
        }

        public void setClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
        }
    }

    public static class UserInfo {
        private String userId;
        private String locationCity;
        private String locationLog;
        private String locationLat;
        private String accessToken;

        public UserInfo(String userId, String locationCity, String locationLog, String locationLat, String accessToken) {
            this.userId = userId;
            this.locationCity = locationCity;
            this.locationLog = locationLog;
            this.locationLat = locationLat;
            this.accessToken = accessToken;
        }
    }

    public static class DeviceInfo {
        private String ipAddress;
        private String networkType;
        private String wanIPAddress;
        private String deviceName;
        private String deviceOs;
        private String networkCarrier;
        private String uniqueId;

        public DeviceInfo(String ipAddress, String networkType, String wanIPAddress) {
            this.ipAddress = ipAddress;
            this.networkType = networkType;
            this.wanIPAddress = wanIPAddress;
        }

        public DeviceInfo(String deviceName, String deviceOs, String networkCarrier, String uniqueId) {
            this.deviceName = deviceName;
            this.deviceOs = deviceOs;
            this.networkCarrier = networkCarrier;
            this.uniqueId = uniqueId;
        }
    }

    public static class ActionInfo {
        private String actionType;
        private String fromPage;
        private String pageName;
        private String pageId;
        private String eventCategory;
        private String actionName;
        private String actionValue;
        private String collectionTimestamp;
        private String duration;

        public ActionInfo(String actionType, String fromPage, String pageName, String pageId, String eventCategory,
                          String actionName, String actionValue, String collectionTimestamp, String duration) {
            this.actionType = actionType;
            this.fromPage = fromPage;
            this.pageName = pageName;
            this.pageId = pageId;
            this.eventCategory = eventCategory;
            this.actionName = actionName;
            this.actionValue = actionValue;
            this.collectionTimestamp = collectionTimestamp;
            this.duration = duration;
        }
    }

    public static class ClientInfo {
        private String clientType;
        private String appVersion;

        public ClientInfo(String clientType, String appVersion) {
            this.clientType = clientType;
            this.appVersion = appVersion;
        }
    }
}
