/*
 * Relays each TICMessageListener callback to every registered listener that is still reachable, so
 * one object can receive messages while several components subscribe through the inherited add and
 * remove. Each method walks the weak references, skips cleared ones, and passes the arguments on
 * unchanged on the calling thread in registration order.
 */
package com.melrador.livecore.observable;

import com.melrador.livecore.listener.TICMessageListener;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.lang.ref.WeakReference;

public class TICMessageObservable extends TICObserver<TICMessageListener> implements TICMessageListener {

    @Override
    public void onReceivedCustomMessage(String userId, byte[] data) {
        // Cleared references stay in the list and are skipped on every call. Only remove takes
        // entries out, and only while their listener is still reachable.
        for (WeakReference<TICMessageListener> wrListener : observers()) {
            TICMessageListener listener = wrListener.get();

            if (listener != null) {
                listener.onReceivedCustomMessage(userId, data);
            }
        }
    }

    @Override
    public void onReceivedGroupTextMessage(String groupId, String data) {
        for (WeakReference<TICMessageListener> wrListener : observers()) {
            TICMessageListener listener = wrListener.get();

            if (listener != null) {
                listener.onReceivedGroupTextMessage(groupId, data);
            }
        }
    }

    @Override
    public void onReceivedGroupCustomMessage(String groupId, byte[] data) {
        // The byte array is handed to each listener in turn, so changes made by one listener are
        // visible to the next.
        for (WeakReference<TICMessageListener> wrListener : observers()) {
            TICMessageListener listener = wrListener.get();

            if (listener != null) {
                listener.onReceivedGroupCustomMessage(groupId, data);
            }
        }
    }

    @Override
    public void onReceivedMessage(TIMMessage message) {
        // Each listener receives the same TIMMessage object.
        for (WeakReference<TICMessageListener> wrListener : observers()) {
            TICMessageListener listener = wrListener.get();

            if (listener != null) {
                listener.onReceivedMessage(message);
            }
        }
    }

    @Override
    public void destroyGroupMessage(TIMElem timElem, TIMMessage message) {
        for (WeakReference<TICMessageListener> wrListener : observers()) {
            TICMessageListener listener = wrListener.get();

            if (listener != null) {
                listener.destroyGroupMessage(timElem, message);
            }
        }
    }

    @Override
    public void quitGroupMessage(TIMElem timElem, TIMMessage message) {
        for (WeakReference<TICMessageListener> wrListener : observers()) {
            TICMessageListener listener = wrListener.get();

            if (listener != null) {
                listener.quitGroupMessage(timElem, message);
            }
        }
    }

    @Override
    public void onReceivedTextMessage(String userId, String data) {
        for (WeakReference<TICMessageListener> wrListener : observers()) {
            TICMessageListener listener = wrListener.get();

            if (listener != null) {
                listener.onReceivedTextMessage(userId, data);
            }
        }
    }
}
