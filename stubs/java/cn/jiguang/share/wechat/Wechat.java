// Stand-in for JShare (cn.jiguang.share), the social-share SDK of Jiguang, which no registry serves and
// which hands shares to apps (WeChat) that are not here: written from the app's calls only.
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
