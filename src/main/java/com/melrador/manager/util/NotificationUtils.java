package com.melrador.manager.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import kotlin.jvm.functions.Function1;

/**
 * Posts notifications on a channel made from a ChannelConfig.
 */
public class NotificationUtils {

    private final Context context;

    private NotificationUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NotificationUtils create(Context context) {
        return new NotificationUtils(context);
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * build fills the builder; built is given the notification before it is posted.
     */
    public void notify(int notifyId, ChannelConfig config,
                       Function1<NotificationCompat.Builder, ?> build, Function1<Notification, ?> built) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(config.id, config.name, config.importance);
            channel.setLockscreenVisibility(config.lockscreenVisibility);
            channel.setShowBadge(config.showBadge);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, config.id);
        build.invoke(builder);
        Notification notification = builder.build();
        built.invoke(notification);
        NotificationManagerCompat.from(context).notify(notifyId, notification);
    }

    public static class ChannelConfig {
        private final String id;
        private final String name;
        private final int importance;
        private int lockscreenVisibility = Notification.VISIBILITY_PRIVATE;
        private boolean showBadge;

        public ChannelConfig(String id, String name, int importance) {
            this.id = id;
            this.name = name;
            this.importance = importance;
        }

        public void setLockscreenVisibility(int lockscreenVisibility) {
            this.lockscreenVisibility = lockscreenVisibility;
        }

        public void setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
        }
    }
}
