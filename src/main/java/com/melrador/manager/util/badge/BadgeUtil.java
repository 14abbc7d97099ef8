package com.melrador.manager.util.badge;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.melrador.manager.util.badge.impl.SamsungHomeBadger;

import java.util.Arrays;
import java.util.List;

/**
 * Sets the badge through the badger of the home launcher in use; launchers that no badger supports
 * get none.
 */
public class BadgeUtil {

    private static final List<Badger> BADGERS = Arrays.asList(new SamsungHomeBadger());

    public static void resetBadgeCount(Context context) {
        sendBadgeNotification(null, 0, context, 0, 0);
    }

    public static void sendBadgeNotification(
            Notification notification, int notifyId, Context context, int fromVersion, int badgeCount) {
        Badger badger = badgerOf(homeLauncher(context));
        if (badger != null) {
            badger.executeBadge(context, notification, notifyId, fromVersion, badgeCount);
        }
    }

    private static Badger badgerOf(String launcher) {
        for (Badger badger : BADGERS) {
            if (badger.getSupportLaunchers().contains(launcher)) {
                return badger;
            }
        }
        return null;
    }

    private static String homeLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
