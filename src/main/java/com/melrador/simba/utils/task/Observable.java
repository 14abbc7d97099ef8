/*
 * Keeps a duplicate-free list of observers guarded by the list's own lock, and subclasses read it
 * through getObservers when notifying.
 */
package com.melrador.simba.utils.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Observable和Observer的关系，可以类比于EventBus，不同的是Observable对象事先是确定其Observer的。
 */
public abstract class Observable<T> {

    protected final ArrayList<T> mObservers = new ArrayList<T>();

    /**
     * 注册观察者
     */
    public void registerObserver(T observer) {
        // Null is ignored, and an observer already present by equals is not added twice.
        if (observer == null)
            return;
        synchronized(mObservers) {
            if (mObservers.contains(observer))
                return;
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(T observer) {
        if (observer == null)
            return;

        synchronized(mObservers) {
            int index = mObservers.indexOf(observer);
            // Unregistering an observer that is not present does nothing.
            if (index == -1)
                return;
            mObservers.remove(index);
        }
    }

    public void unregisterAll() {
        synchronized(mObservers) {
            mObservers.clear();
        }
    }

    protected List<T> getObservers() {
        return getObservers(true);
    }

    /**
     * safe returns a copy made under the lock, so notifying can iterate it while observers are
     * added or removed. false returns the live list without locking.
     */
    protected List<T> getObservers(boolean safe) {
        if (safe) {
            synchronized (mObservers) {
                return new ArrayList<T>(mObservers);
            }
        }
        return mObservers;
    }

}
