package com.melrador.luban.core.options;

/**
 * 路由带来的用户信息
 */
public class OptionUserInfo {

    private String userId;
    private String accessToken;

    public OptionUserInfo() {
    }

    public OptionUserInfo(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }
}
