package com.melrador.sdk.android.analytics.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the SDK's database and upload work, so stored events are written and
 * read in the order they were recorded.
 */
public class ThreadUtil {

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static ExecutorService getIO() {
        return IO;
    }
}
