// Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM API), which needs its native libraries
// and Tencent's servers: written from the app's calls only (livecore ImLite, ImChatManager).
// The SDK's login is taken as done for any user with a non-empty signature (the signature is made by
// the app's backend and is not checked here); callbacks come on the main thread, as the SDK's do.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager instance = new TIMManager();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private TIMSdkConfig config;
    private String loginUser;
    private final TIMUserConfig userConfig = new TIMUserConfig();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.config = config;
        return true;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (config == null) {
            post(() -> cb.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized"));
        } else if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> cb.onError(ERR_INVALID_PARAMETERS, "invalid identifier or userSig"));
        } else {
            loginUser = identifier;
            post(cb::onSuccess);
        }
    }

    public void logout(TIMCallBack cb) {
        if (loginUser == null) {
            post(() -> cb.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
        } else {
            loginUser = null;
            post(cb::onSuccess);
        }
    }

    /** The user logged in, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    static void post(Runnable r) {
        main.post(r);
    }
}
