package com.melrador.manager.bean;

/**
 * The user info the React Native side saves under "user_info": its token (jwt) and id.
 */
public class UserInfo {
    private String jwt;
    private String id;

    public String getJwt() {
        return jwt;
    }

    public String getId() {
        return id;
    }
}
