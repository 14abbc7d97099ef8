package com.melrador.manager.util;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melrador.manager.R;
import com.melrador.luban.core.MainActivity;
import com.melrador.manager.util.badge.BadgeUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationsManager {

    // notification的分组key
    private static final String GROUP_KEY = "mrBeta_message";
    // 点击notification广播的Action
    private static final String NOTIFY_CLICK_PENDING_INTENT = "action_im_notify_pending_intent";
    // 点击notification的requestCode
    private static final int NOTIFY_PENDING_INTENT_REQUEST = 9081;
    // 自增
    private static AtomicInteger autoIndex = new AtomicInteger(1);


    public static void setBadgeCount(Activity activity, int count) {
        //先重置角标为0，去除所有app角标
        BadgeUtil.resetBadgeCount(activity);

        //判断notifyId是否超过最大值，超过则重置计数，本次仍使用当前值
        int currentId = autoIndex.get();
        // Ids run from 2 to 99999. With the counter at 99999, this call uses 99999 and resets to
        // 1, so the next call gets 2.
        int notifyId;
        if (currentId >= 99999) {
            autoIndex.set(1);
            notifyId = currentId;
        } else {
            //获取当前notifyId，并+1
            notifyId = autoIndex.incrementAndGet();
        }
        NotificationUtils notificationUtils = NotificationUtils.create(activity);
        // When notifications are disabled, no badge or notification is sent, apart from the reset
        // above.
        if (notificationUtils.areNotificationsEnabled()) {
            //这里执行兼容机型角标的方法,机型兼容角标前提是需要用户能接受通知，否则不让发送通知
            BadgeUtil.sendBadgeNotification(
                    null, notifyId, activity, 0, count);
            String notifyTitle = String.format("您有%s条未处理的消息", count);
            notificationUtils.notify(notifyId,
                    getChannelConfig(),
                    // 构造NotificationCompat
                    notificationBuilder -> {
                        Intent intent =
                                new Intent(activity, MainActivity.class);
                        // The value of build() is not used, and the lambda returns null; it only
                        // configures the builder.
                        notificationBuilder
                                //设置通知的优先级：较低
                                .setPriority(NotificationCompat.PRIORITY_LOW)
                                //设置通知铃声只响一次
                                .setOnlyAlertOnce(true)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(notifyTitle)
                                .setContentText(notifyTitle)
                                .setAutoCancel(true)
                                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                //设置该组为概要
                                .setGroupSummary(true)
                                .setNumber(count)
                                .setDefaults(NotificationCompat.DEFAULT_ALL)
                                .build();
                        return null;
                    },
                    // 通知构造完成后，用生成的notification设置角标
                    (notification) -> {
                        //设置角标
                        BadgeUtil.sendBadgeNotification(notification, notifyId, activity, 0, count);
                        return null;
                    });
        }
    }

    /**
     * 构造NotificationChannelConfig
     *
     * @return NotificationChannelConfig
     */
    private static NotificationUtils.ChannelConfig getChannelConfig() {
        // Channel id and name reuse the same string as GROUP_KEY.
        NotificationUtils.ChannelConfig config = new NotificationUtils.ChannelConfig(
                "mrBeta_message",
                "mrBeta_message",
                NotificationManagerCompat.IMPORTANCE_HIGH);
        // 锁屏时不显示通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            config.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        }
        //是否在桌面icon右上角展示小红点
        config.setShowBadge(true);
        return config;
    }

}
