/*
 * Relays each TICEventListener callback to every listener registered through the inherited add, so
 * a single object can receive live-room events while many subscribers listen. Listeners are held
 * only by weak reference. Each method walks the list, dereferences every entry and skips those
 * whose listener has been garbage-collected; cleared entries stay in the list and are skipped
 * again on later calls. Calls run on the caller's thread in registration order.
 */
package com.melrador.livecore.observable;

import com.melrador.livecore.listener.TICEventListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 直播回调统一管理
 */
public class TICEventObservable extends TICObserver<TICEventListener> implements TICEventListener {

    @Override
    public void onVideoDisconnect(int code, String msg) {
        // A null from get means the listener was collected without being removed; the entry is
        // skipped here and is not pruned.
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();
            if (listener != null) {
                listener.onVideoDisconnect(code, msg);
            }
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();

            if (listener != null) {
                listener.onUserVideoAvailable(userId, isVideoAvailable);
            }
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean isSubStreamAvailable) {
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();

            if (listener != null) {
                listener.onUserSubStreamAvailable(userId, isSubStreamAvailable);
            }
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();

            if (listener != null) {
                listener.onUserAudioAvailable(userId, isVideoAvailable);
            }
        }
    }

    @Override
    public void onClassroomDestroy() {
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();

            if (listener != null) {
                listener.onClassroomDestroy();
            }
        }
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
        // Every listener gets the same byte array, so changes one listener makes to it are visible
        // to the listeners after it.
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();

            if (listener != null) {
                listener.onRecvSEIMsg(userId, data);
            }
        }
    }

    /**
     * Every listener gets the same List instance, so a listener that modifies it changes what
     * later listeners receive.
     */
    @Override
    public void onMemberJoin(List<String> userList) {
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();

            if (listener != null) {
                listener.onMemberJoin(userList);
            }
        }
    }

    @Override
    public void onMemberQuit(List<String> userList) {
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();

            if (listener != null) {
                listener.onMemberQuit(userList);
            }
        }
    }

    @Override
    public void onSendOfflineRecordInfo(int code, String msg) {
        for (WeakReference<TICEventListener> wrListener : observers()) {
            TICEventListener listener = wrListener.get();

            if (listener != null) {
                listener.onSendOfflineRecordInfo(code, msg);
            }
        }
    }
}
