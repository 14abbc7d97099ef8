package com.melrador.reactnative.library.api.message;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers the screens that take {@link NativeEventMessage}s (their EventBus subscriber methods)
 * and unregisters them when they are destroyed.
 */
public class ReactNativeMessageManager {
    private static final ReactNativeMessageManager INSTANCE = new ReactNativeMessageManager();

    public static ReactNativeMessageManager getInstance() {
        return INSTANCE;
    }

    public void resigter(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
