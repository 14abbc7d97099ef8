// Plain stand-in for DoKit's NetworkManager (com.didichuxing.doraemonkit, not served): the debug
// panel's network monitor, a developer tool not rebuilt; it only keeps whether it runs.
package com.didichuxing.doraemonkit.kit.network;

public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();
    private boolean active;

    public static NetworkManager get() {
        return INSTANCE;
    }

    public void startMonitor() {
        active = true;
    }

    public void stopMonitor() {
        active = false;
    }
}
