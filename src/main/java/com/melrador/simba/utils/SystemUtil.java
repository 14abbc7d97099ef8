/*
 * Finds the name of the calling process by matching its pid in the ActivityManager's
 * running-process list. The lookup blocks the calling thread, polling every 100 ms until a
 * non-empty name turns up, so it returns only a non-empty name.
 */
package com.melrador.simba.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class SystemUtil {

    public static final String getProcessName(final Context paramContext) {
        final ActivityManager am = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // Retry until the current process shows up in the running process list
        while (true) {
            for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : am.getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                    processName = runningAppProcessInfo.processName;
                    break;
                }
            }
            // An empty name counts as not found and triggers another pass.
            if (!TextUtils.isEmpty(processName)) {
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

}
