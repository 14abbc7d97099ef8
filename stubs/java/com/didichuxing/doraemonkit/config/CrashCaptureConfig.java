// Plain stand-in for DoKit's CrashCaptureConfig (com.didichuxing.doraemonkit, not served): whether
// the debug panel's crash capture is on.
package com.didichuxing.doraemonkit.config;

public final class CrashCaptureConfig {

    private static boolean open;

    private CrashCaptureConfig() {
    }

    public static void setCrashCaptureOpen(boolean isOpen) {
        open = isOpen;
    }
}
