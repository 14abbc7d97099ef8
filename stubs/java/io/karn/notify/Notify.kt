/*
 * Stand-in for the notification DSL Notify (io.karn.notify, not served), written from the app's
 * calls: Notify.with(context).content { title; text }.alerting(key) { channelImportance }
 * .meta { clickIntent }.show(id) posts the notification in the channel named by the key (made on
 * first use, at that importance); cancelNotification(id) removes it.
 */
package io.karn.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.Utils

class Notify private constructor(private val context: Context) {

    class Content {
        var title: CharSequence? = null
        var text: CharSequence? = null
    }

    class Alerts(val channelKey: String) {
        var channelImportance: Int = NotificationManager.IMPORTANCE_DEFAULT
    }

    class Meta {
        var clickIntent: PendingIntent? = null
    }

    private val content = Content()
    private var alerts = Alerts("notify_default")
    private val meta = Meta()

    fun content(init: Content.() -> Unit): Notify = apply { content.init() }

    fun alerting(key: String, init: Alerts.() -> Unit): Notify = apply { alerts = Alerts(key).apply(init) }

    fun meta(init: Meta.() -> Unit): Notify = apply { meta.init() }

    /** Posts the notification under the id (a new one when null); gives the id. */
    fun show(id: Int? = null): Int {
        val notificationId = id ?: (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        if (Build.VERSION.SDK_INT >= 26) {
            val manager = context.getSystemService(NotificationManager::class.java)
            if (manager.getNotificationChannel(alerts.channelKey) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(alerts.channelKey, alerts.channelKey, alerts.channelImportance)
                )
            }
        }
        val icon = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.sym_def_app_icon
        val notification = NotificationCompat.Builder(context, alerts.channelKey)
            .setSmallIcon(icon)
            .setContentTitle(content.title)
            .setContentText(content.text)
            .setContentIntent(meta.clickIntent)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(notificationId, notification)
        return notificationId
    }

    companion object {
        fun with(context: Context): Notify = Notify(context.applicationContext)

        fun cancelNotification(id: Int) {
            NotificationManagerCompat.from(Utils.getApp()).cancel(id)
        }
    }
}
