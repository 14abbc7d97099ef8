// Stand-in for JShare (cn.jiguang.share), the social-share SDK of Jiguang, which no registry serves and
// which hands shares to apps (WeChat) that are not here: written from the app's calls only.
// Each share is kept (shares()) and answered on the main thread: onComplete once JShare is
// initialised, onError before.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class JShareInterface {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final List<ShareParams> shares = Collections.synchronizedList(new ArrayList<>());
    private static PlatformConfig config;
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context, PlatformConfig platformConfig) {
        config = platformConfig;
    }

    public static void share(String name, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(name);
        if (config == null) {
            main.post(() -> listener.onError(platform, Platform.ACTION_SHARE, 40001,
                    new IllegalStateException("JShare not initialized")));
            return;
        }
        shares.add(params);
        main.post(() -> listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>()));
    }

    /** The shares made, oldest first. */
    public static List<ShareParams> shares() {
        return shares;
    }
}
