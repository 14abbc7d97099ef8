// Stand-in for JShare (cn.jiguang.share), the social-share SDK of Jiguang, which no registry serves and
// which hands shares to apps (WeChat) that are not here: written from the app's calls only.
package cn.jiguang.share.android.api;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
