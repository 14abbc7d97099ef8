// Plain stand-in for DoKit's CrashCaptureManager (com.didichuxing.doraemonkit, not served): the debug panel's
// crash capture, a developer tool not rebuilt; it only keeps whether it runs.
package com.didichuxing.doraemonkit.kit.crash;

public final class CrashCaptureManager {

    private static final CrashCaptureManager INSTANCE = new CrashCaptureManager();
    private boolean running;

    public static CrashCaptureManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
