// Plain stand-in for DoKit's BlockMonitorManager (com.didichuxing.doraemonkit, not served): the debug panel's
// main-thread block monitor, a developer tool not rebuilt; it only keeps whether it runs.
package com.didichuxing.doraemonkit.kit.blockmonitor.core;

public final class BlockMonitorManager {

    private static final BlockMonitorManager INSTANCE = new BlockMonitorManager();
    private boolean running;

    public static BlockMonitorManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
