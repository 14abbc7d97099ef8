// Stand-in for the logger ViseLog (com.vise.log, not served): writes to Android's log.
package com.vise.log;

import android.util.Log;

public final class ViseLog {

    private ViseLog() {
    }

    public static void i(Object... messages) {
        StringBuilder text = new StringBuilder();
        for (Object message : messages) text.append(message);
        Log.i("ViseLog", text.toString());
    }
}
