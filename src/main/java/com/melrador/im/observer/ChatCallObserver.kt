/*
 * Reacts to each incoming IM chat body in three steps: translate runs type-specific side effects,
 * msgSoundAndShock plays alerts and shows a system notification for received messages, and a Msg
 * event is then broadcast. translate sits in the companion object so it can also be called
 * directly with shouldTranslate. Most of its work is started asynchronously (IO coroutines,
 * delayed main-thread posts) and finishes later. The observer holds no state; results reach the
 * rest of the app through sendPost events and the databases.
 */
package com.melrador.im.observer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.doWithAppActivity
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.MsgSoundUtil
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.commonlib.utils.TimeIntervalUtil
import com.melrador.im.activity.ChatActivity
import com.melrador.im.db.MsgDateBase
import com.melrador.imcore.IMCallBack
import com.melrador.imcore.IMConnect
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.ChangeWxMsgType
import com.melrador.imcore.msg.GroupNameChangeMsgType
import com.melrador.imcore.msg.KickEachMsgType
import com.melrador.imcore.msg.RegretMsgType
import com.melrador.imcore.msg.SystemYearMsgType
import com.melrador.imcore.msg.VoiceMsgType
import com.melrador.push.JPushLib
import com.melrador.saasapp.R
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.BETA_GW_HOST
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.LoginActivity
import com.melrador.simba.api.ChatStore
import com.melrador.simba.api.Fetch
import com.melrador.simba.api.domain.ChangeGroupName
import com.melrador.simba.api.domain.Msg
import com.melrador.simba.api.domain.RegretMsgRefreshChat
import com.melrador.simba.api.domain.UserRefresh
import com.melrador.simba.api.domain.VoiceChange
import com.melrador.simba.api.domain.VoiceTranslateRequest
import com.melrador.simba.http.http
import com.melrador.simba.tracker.trackerCategory2001
import com.melrador.simba.utils.NotifyUtil
import com.melrador.year.OpenXiaoAiBillDialogFrg
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatCallObserver : IMCallBack<ChatBody> {
    override fun onEvent(t: ChatBody) {
        // 核心逻辑函数
        translate(t)
        // 声音提示
        msgSoundAndShock(t)
        // Posted right after translate returns, so Msg subscribers can run before translate's
        // coroutines or delayed posts have finished, for example before a recalled message has
        // been deleted.
        sendPost(Msg(t))
    }

    companion object {

        /**
         * Any body type not matched below is ignored. shouldTranslate only affects VoiceMsgType:
         * false (the default from onEvent) just forwards a VoiceChange event, while true asks the
         * server to recognise the voice message.
         */
        fun translate(body: ChatBody, shouldTranslate: Boolean = false) {
            // 核心逻辑函数
            when (body) {
                is GroupNameChangeMsgType -> {
                    // 群名称改变
                    GlobalScope.launch(Dispatchers.IO) {
                        // If the query returns null, nothing is renamed or saved. Otherwise every
                        // matching session gets the new name, and a ChangeGroupName event is
                        // posted for each one before the whole list is saved in one batch.
                        MsgDateBase.queryChatSession(body)?.let {
                            for (session in it) {
                                session.sessionName = body.newName.toSafe()
                                sendPost(ChangeGroupName(session))
                            }
                            MsgDateBase.insertAllSession(it)
                        }
                    }
                }
                is KickEachMsgType -> {
                    LogUtils.httpLog("----->" + "IM_LOG  互踢")
                    // 互踢
                    // 获取发送方token
                    doWithActivity {
                        val token = body.extras?.get("token").toString()
                        LogUtils.httpLog("----->" + "互踢 token = $token \nlocal = ${BETA_LOGIN?.token}")
                        // Logout happens only when this device has a non-empty token and the
                        // sender's token differs from it. A matching token means the kick came
                        // from this same login, so the device stays signed in.
                        if (!BETA_LOGIN?.token.isNullOrEmpty() && token != BETA_LOGIN?.token) {
                            // token不一致，需要退出登录并提示
                            LogUtils.httpLog("----->" + "互踢 当前设备被踢")
                            it.getString(R.string.login_other_device).toast()
                            //重置AUTH_TOKEN
                            Handler(Looper.getMainLooper()).postDelayed({
                                // Order matters: the stored token and login are cleared first,
                                // then the IM connection is closed, LoginActivity is started, and
                                // finally the other screens are finished.
                                AUTH_TOKEN = ""
                                PrefUtil.getInstance().putPreferencesObj("login", "")
                                //断开IM连接
                                IMConnect.getInstance().disConnectService()
                                //退出登录
                                doWithActivity { activity ->
                                    JPushLib.removeAlias()
                                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                                }
                                //关闭其他页面
                                CommonLibInit.activityLifecycleHelper.activityStack?.let {
                                    for (activity1 in it) {
                                        // LoginActivity is skipped by its type, so the login
                                        // screen just started is not finished. Every other
                                        // activity in the stack is.
                                        if (activity1 !is LoginActivity) {
                                            activity1.finish()
                                        }
                                    }
                                }
                            }, 1000)
                        }
                    }
                }
                is VoiceMsgType -> {
                    // 语音消息识别
                    if (shouldTranslate) {
                        GlobalScope.launch(Dispatchers.IO) {
                            http<Any> {
                                api = Fetch.create(Utils.getApp(), BETA_GW_HOST)
                                    .create(ChatStore::class.java)
                                    .voiceTranslate(
                                        VoiceTranslateRequest(
                                            body.id.toSafe()
                                        )
                                    )
                                // The request itself succeeded, but only a response code of 1
                                // counts as a successful recognition. Any other code shows the
                                // server's msg as a toast, and a null response is skipped.
                                onSuccess {
                                    if (1 != it?.code) {
                                        it?.msg?.toast()
                                    }
                                }
                            }
                        }
                    } else {
                        sendPost(VoiceChange(body))
                    }
                }
                is ChangeWxMsgType -> {
                    // 修改微信弹窗状态
                    sendPost(UserRefresh())
                }
                is RegretMsgType -> {
                    //撤回消息
                    GlobalScope.launch {
                        // The key is read using this exact spelling. The row is deleted before
                        // RegretMsgRefreshChat is posted, so a chat screen that reloads on that
                        // event no longer finds the recalled message. This launch uses no explicit
                        // dispatcher, so it runs on Dispatchers.Default.
                        val msgId = body.getExString("regetMsgId")
                        IMDataBase.deleteMessage(msgId)
                        sendPost(RegretMsgRefreshChat(body))
                    }
                }
                is SystemYearMsgType -> {
                    // After a 2000 ms delay, the dialog gets the whole body as its "bean"
                    // argument. The cast throws ClassCastException if the body does not implement
                    // Serializable.
                    Handler(Looper.getMainLooper()).postDelayed({
                        doWithAppActivity {
                            doWithAppActivity {
                                val dlg = OpenXiaoAiBillDialogFrg()
                                val bundle = Bundle()
                                bundle.putSerializable("bean", body as Serializable)
                                dlg.arguments = bundle
                                dlg.showSafeX(it.supportFragmentManager)
                            }
                        }
                    }, 2000)
                }
            }
        }
    }

    /**
     *
     * 消息声音震动提示
     */
    private fun msgSoundAndShock(body: ChatBody?) {

        // This check also rejects null, because null is not an instance of ChatBody.
        if (body !is ChatBody) {
            return
        }
        /**
         * msgOrigin 0 自己线下发，1自己线上同步通知
         */
        if (null != body.msgOrigin && body.msgOrigin == 0) {
            return
        }
        /**
         * sendDirect 0收，1发
         */
        if (null != body.sendDirect && body.sendDirect == 0) {
            //间隔判断
            if (TimeIntervalUtil.keepReOperate()) {
                //声音震动提示
                MsgSoundUtil.doVoice()
                // Sound and vibration play only when keepReOperate returns true. The notification
                // check below runs either way.
                MsgSoundUtil.doShock()
            }
            //是否聊天页面
            try {
                val activityStack = CommonLibInit.activityLifecycleHelper.activityStack
                // The top activity is the last element of the stack. An empty stack gives index -1
                // and throws, and the catch below absorbs that.
                val currentActivity = activityStack?.get(activityStack.size - 1)
                val isChatActivity = currentActivity is ChatActivity
                if (!isChatActivity) {
                    //系统通知
                    val mesgId = body.createTime
                    val mCurrentTime = System.currentTimeMillis()
                    //消息是2.5秒内发送的
                    if (mCurrentTime - mesgId < 2500) {
                        NotifyUtil.msgLockNotify(body)
                    }
                }
                if (null != body.extras && body.extras.size > 0) {
                    // Tracking runs only when extras has a non-null knowledgeIdList entry. The
                    // content, id, sender and creation time are passed on with the value 1.
                    if (null != body.extras["knowledgeIdList"]) {
                        trackerCategory2001(Utils.getApp(), body.content, body.id, body.from,
                            body.createTime.toSafe().toString(), 1)
                    }
                }
            } catch (e: Exception) {
                // Any failure in the notification or tracking step is only printed, so it never
                // reaches onEvent, and the Msg event is still posted.
                e.printStackTrace()
            }
        }

    }
}
