// Stand-in for Tencent TRTC (LiteAVSDK_TRTC), a native real-time audio/video engine that no registry
// serves: written from the app's calls only (livecore Lite and the live room).
// Entering a room succeeds (onEnterRoom with the time it took) and leaving it reports onExitRoom;
// no audio or video flows and no other user ever joins. Events come on the main thread.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        room = params;
        main.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room = null;
        main.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    /** The room entered and not left, or null. */
    public TRTCCloudDef.TRTCParams getRoom() {
        return room;
    }

    public void stopAllRemoteView() {
    }
}
