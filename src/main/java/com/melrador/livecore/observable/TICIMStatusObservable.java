/*
 * Implements the IM SDK's TIMUserStatusListener, so an instance can be handed to the SDK directly.
 * It relays force-offline and signature-expiry events, in registration order, to each
 * still-reachable TICIMStatusListener added through the inherited add.
 */
package com.melrador.livecore.observable;

import com.melrador.livecore.listener.TICIMStatusListener;
import com.tencent.imsdk.TIMUserStatusListener;

import java.lang.ref.WeakReference;

public class TICIMStatusObservable extends TICObserver<TICIMStatusListener> implements TIMUserStatusListener {
    @Override
    public void onForceOffline() {
        for (WeakReference<TICIMStatusListener> wrListener : observers()) {
            TICIMStatusListener listener = wrListener.get();
            if (listener != null) {
                listener.onForceOffline();
            }
        }
    }

    @Override
    public void onUserSigExpired() {
        for (WeakReference<TICIMStatusListener> wrListener : observers()) {
            TICIMStatusListener listener = wrListener.get();
            if (listener != null) {
                listener.onUserSigExpired();
            }
        }
    }
}
