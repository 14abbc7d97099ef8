// Stand-in for JPush (cn.jpush.android), the push service of Jiguang, which no registry serves and
// which needs its own servers: written from the app's calls only (com.melrador.push).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
