/*
 * Callbacks for IM login state: being forced offline and the user signature expiring.
 */
package com.melrador.livecore.listener;

public interface TICIMStatusListener {
    void onForceOffline();
    void onUserSigExpired();
}
