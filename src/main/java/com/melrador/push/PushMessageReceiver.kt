/*
 * Receives JPush callbacks; tapping a notification brings up the launcher activity of a fixed app
 * package.
 */
package com.melrador.push

import android.content.Context

import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

class PushMessageReceiver : JPushMessageReceiver() {
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        try {
            val packageManager = context?.packageManager
            // If that package is not installed the launch intent is null and nothing starts; any
            // error thrown while starting it is caught and ignored.
            val intent = packageManager?.getLaunchIntentForPackage("com.melrador.saasapp")
            intent?.let {
                context?.startActivity(intent)
            }
        } catch (e: Throwable) {

        }
    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
    }
}
