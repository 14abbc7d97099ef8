package com.melrador.manager.util.badge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Sets the app icon's badge count on the launchers it names.
 */
public abstract class Badger {

    public abstract void executeBadge(
            Context context, Notification notification, int notifyId, int fromVersion, int badgeCount);

    public abstract List<String> getSupportLaunchers();

    /**
     * Posts the notification that carries the badge; a null notification posts nothing.
     */
    protected void setNotification(Notification notification, int notifyId, Context context) {
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notifyId, notification);
        }
    }

    /**
     * The class of this app's launcher activity, or null.
     */
    protected String getLauncherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}
