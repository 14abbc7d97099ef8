/*
 * Posts a local notification for an incoming chat message and sets a badge count on the app icon.
 * msgLockNotify looks up the sender's contact on the IO dispatcher. It then switches to the main
 * dispatcher to build an intent for MainActivity and hands it to the Notify builder, with the
 * message preview as text and the contact's display name as title. setXiaoMiBadge first tries the
 * MIUI notification class by reflection and, if any step throws, falls back to a badge broadcast.
 */
package com.melrador.simba.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.Utils
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.KickEachMsgType
import com.melrador.simba.activity.MainActivity
import com.melrador.simba.activity.SplashActivity
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import io.karn.notify.Notify
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NotifyUtil {
    /**
     * A null message or a KickEachMsgType message produces no notification.
     */
    fun msgLockNotify(p0: ChatBody?) {
        try {
            if (p0 != null) {
                if (p0 !is KickEachMsgType) {
                    GlobalScope.launch(Dispatchers.IO) {
                        // The contact lookup runs on IO; if no contact is found, the notification
                        // title is null.
                        val user = ContactUserDaoSql.findOne(p0.from)
                        launch(Dispatchers.Main) {
                            val intent = Intent(Utils.getApp(), MainActivity::class.java)
                            var from = p0.from
                            // If the stored login is a BetaLogin whose simbaUserId equals the
                            // sender, the extra carries the recipient instead of the sender, so
                            // tapping one's own sent message opens the other party.
                            if (PrefUtil.getInstance().getPreferencesObj("login") is BetaLogin) {
                                //自己发的消息，跳转到接收方
                                if (p0.from == (PrefUtil.getInstance()
                                        .getPreferencesObj("login") as BetaLogin).simbaUserId.toSafe()
                                ) {
                                    from = p0.to
                                }
                            }
                            intent.putExtra("customerSimbaUserId", from)
                            Notify.with(Utils.getApp())
                                .content {
                                    text = MsgShowUtil.getLastMessage(p0)
                                    title = user?.displayName
                                }
                                .alerting("ShuKeNotify") {
                                    // 最低重要级别
                                    channelImportance = 1
                                }
                                .meta {
                                    // The request code comes from the sender id, and
                                    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with
                                    // the same code before creating this one, so the extras match
                                    // the latest message from that sender.
                                    clickIntent =
                                        PendingIntent.getActivity(
                                            Utils.getApp(),
                                            p0.from.toSafeInt(),
                                            intent,
                                            PendingIntent.FLAG_CANCEL_CURRENT
                                        )
                                }
                                .show(p0.from?.toSafeInt())
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 设置小米应用角标
     */
    fun setXiaoMiBadge(context: Context, number: Int) {
        try {
            // Reflection throws on systems without this class, which sends control to the
            // broadcast fallback.
            val clazz = Class.forName("android.app.MiuiNotification")
            val miuiNotification = clazz.newInstance()
            val field = miuiNotification.javaClass.getDeclaredField("messageCount")
            field.isAccessible = true
            field.set(miuiNotification, if (number == 0) "" else number.toString() + "") // 这里需要设置数字或者文本
        } catch (e: Exception) {
            e.printStackTrace()
            // This is the fallback badge broadcast. The component is built as
            // "<package>/<full class name of the launcher, SplashActivity>".
            val localIntent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
            // The component name and message text extras identify the app and the badge text; zero
            // again becomes an empty string, while 5 gives "5".
            localIntent.putExtra(
                "android.intent.extra.update_application_component_name",
                context.getPackageName() + "/" + SplashActivity::class.java.name
            )
            localIntent.putExtra(
                "android.intent.extra.update_application_message_text",
                if (number == 0) "" + "" else number.toString() + ""
            )
            context.sendBroadcast(localIntent)
        }
    }
}
