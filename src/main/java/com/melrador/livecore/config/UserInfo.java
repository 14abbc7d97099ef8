package com.melrador.livecore.config;

/**
 * The signed-in live user: the IM/TRTC user id and the signature the backend issued for it.
 */
public class UserInfo {
    private final String userId;
    private final String userSig;

    public UserInfo(String userId, String userSig) {
        this.userId = userId;
        this.userSig = userSig;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }
}
