// Stand-in for JShare (cn.jiguang.share), the social-share SDK of Jiguang, which no registry serves and
// which hands shares to apps (WeChat) that are not here: written from the app's calls only.
package cn.jiguang.share.android.api;

import java.util.HashMap;

public interface PlatActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
