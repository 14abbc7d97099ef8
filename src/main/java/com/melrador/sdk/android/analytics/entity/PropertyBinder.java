package com.melrador.sdk.android.analytics.entity;

/**
 * 由应用提供每条事件的用户与位置信息
 */
public interface PropertyBinder {

    ExtraProperty getProperty();

    class ExtraProperty {

        private String locationCity;
        private String locationLog;
        private String locationLat;
        private String userId;
        private String accessToken;

        public static ExtraProperty getProperties(String locationCity, String locationLog, String locationLat,
                                                  String userId, String accessToken) {
            ExtraProperty property = new ExtraProperty();
            property.locationCity = locationCity;
            property.locationLog = locationLog;
            property.locationLat = locationLat;
            property.userId = userId;
            property.accessToken = accessToken;
            return property;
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

        public String getUserId() {
            return userId;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
