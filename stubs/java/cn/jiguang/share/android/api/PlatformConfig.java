// Stand-in for JShare (cn.jiguang.share), the social-share SDK of Jiguang, which no registry serves and
// which hands shares to apps (WeChat) that are not here: written from the app's calls only.
package cn.jiguang.share.android.api;

public class PlatformConfig {
    private String wechatAppId;

    public PlatformConfig setWechat(String appId, String appSecret) {
        wechatAppId = appId;
        return this;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }
}
