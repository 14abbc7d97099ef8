/*
 * Keeps a list of weakly referenced observers with no duplicates, which the observable subclasses
 * walk when they relay callbacks.
 */
package com.melrador.livecore.observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TICObserver<T> {
    private List<WeakReference<T>> observers = new ArrayList<>();

    public void add(T observer) {
        // Matching uses equals rather than identity, so an object equal to one already present is
        // not stored again.
        boolean isContained = false;
        for (WeakReference<T> wrListener : observers) {
            T listener = wrListener.get();

            if (listener != null && listener.equals(observer)) {
                isContained = true;
                break;
            }
        }

        if (!isContained) {
            WeakReference<T> ref = new WeakReference<>(observer);
            observers.add(ref);
        }
    }

    /**
     * Removes at most the first live entry equal to observer. Cleared entries are never removed,
     * so collected listeners leave stale entries behind.
     */
    public void remove(T observer) {
        Iterator<WeakReference<T>> it = observers.iterator();
        while (it.hasNext()) {
            WeakReference<T> wrListener = it.next();
            T listener = wrListener.get();

            if (listener != null && listener.equals(observer)) {
                it.remove();
                break;
            }
        }
    }

    protected List<WeakReference<T>> observers() {
        return observers;
    }

    /**
     * Replaces the backing list as given; the new list is not checked for duplicates.
     */
    protected void observers(List<WeakReference<T>> observers) {
        this.observers = observers;
    }

}
