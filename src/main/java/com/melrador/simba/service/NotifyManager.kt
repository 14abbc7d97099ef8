/*
 * Wraps the system notification service: create returns a builder bound to a channel, addChannel
 * registers a channel, and clear cancels a shown notification by its id.
 */
package com.melrador.simba.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

class NotifyManager(private val mContext: Context) {

    private var notificationManager: NotificationManager? = null

    companion object {
        const val CHANNEL_DEFAULT = "default"
    }

    init {
        // Stays null if the service is unavailable, and then addChannel and clear do nothing.
        notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    }

    fun create(channelId: String = CHANNEL_DEFAULT): NotificationCompat.Builder {
        // Below Android O there are no channels, so the builder is made without a channel id.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(mContext, channelId)
        } else {
            NotificationCompat.Builder(mContext)
        }
    }

    fun addChannel(id: String, name: String, importance: Int = NotificationManager.IMPORTANCE_DEFAULT){
        // Does nothing below Android O; registering an id that already exists does not create a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    id,
                    name,
                    importance
                )
            )
        }
    }

    fun clear(id: Int){
        notificationManager?.cancel(id)
    }
}
