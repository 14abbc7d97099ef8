/*
 * Routes to a chat or search screen and then always finishes itself, showing a loading indicator
 * meanwhile. The "type" extra picks the target: "chat" and "search" need a stored session for the
 * "simbaId" extra, and "system" reads or creates a conversation id. Missing extras or data are
 * thrown as exceptions, and one catch turns every failure into a toast before finishing.
 */
package com.melrador.im.activity

import android.os.Bundle
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeLong
import com.melrador.commonlib.ex.toast
import com.melrador.imcore.db.IMDataBase
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.api.domain.ChatSessionNewRequest
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.api.domain.ReCount
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import retrofit2.await

/**
 * 拼接参数 加载loading  获取数据 进入页面
 * */
class ChatTempActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The block can suspend on retrofit's await calls, so the remote lookups below wait
        // without blocking the UI thread.
        launchUI {
            try {
                showLoading()
                // A missing or unknown type only shows a toast, then falls through to the same
                // dismiss-and-finish path as a success.
                when (intent.getStringExtra("type")) {
                    "chat" -> {
                        val simbaId = intent.getStringExtra("simbaId")
                            ?: throw RuntimeException("参数错误")
                        // This branch uses only the locally stored session and never falls back to
                        // the network.
                        val chatSessionEntity =
                            ChatSessionEntityDaoSql.queryByUser(simbaId)
                                ?: throw RuntimeException("获取数据失败")
                        ChatActivity.start(this@ChatTempActivity, chatSessionEntity)
                    }
                    "system" -> {
                        // The remote session is created only when no local id exists; toSafe
                        // stands in for the user id when BETA_LOGIN is null.
                        var conversationId = ChatSessionEntityDaoSql.querySystem()
                        if (conversationId == null) {
                            conversationId = chatStore.createSession(
                                ChatSessionNewRequest(
                                    "-10000",
                                    BETA_LOGIN?.simbaUserId.toSafe()
                                )
                            ).await().data
                                ?: throw RuntimeException("获取数据失败")
                        }
                        // Unread is cleared and both ReCount events are posted before the chat
                        // opens.
                        IMDataBase.upDateUnRead("-10000")
                        ReCount(2).sendPost()
                        ReCount(0).sendPost()
                        ChatActivity.start(this@ChatTempActivity, conversationId)

                    }
                    "search" -> {
                        val simbaId = intent.getStringExtra("simbaId")
                            ?: throw RuntimeException("参数错误")
                        // A stored session is needed even here, because SearchActivity takes its
                        // id along with a name and head image.
                        val sessionEntity =
                            ChatSessionEntityDaoSql.queryByUser(simbaId)
                                ?: throw RuntimeException("获取数据失败")
                        val user = ContactUserDaoSql.findOne(simbaId)
                        if (user != null) {
                            SearchActivity.start(
                                this@ChatTempActivity, sessionEntity.id,
                                user.displayName.toSafe(), user.headImg.toSafe()
                            )
                        } else {
                            // Used only when the contact is not stored locally; the string id is
                            // converted with toSafeLong for the tag request.
                            val contact = simbaUserStore.getContactByTag(
                                ContactTagRequest(
                                    simbaIds = arrayListOf(simbaId.toSafeLong())
                                )
                            ).await().data?.list
                            // An empty or null result shows a toast but throws nothing, so the
                            // activity still finishes normally.
                            if (contact.isNullOrEmpty()) "打开页面失败,请重试".longToast()
                            else {
                                // If several contacts match, the first one is used.
                                val x = contact.first()
                                SearchActivity.start(
                                    this@ChatTempActivity, sessionEntity.id,
                                    x.displayName.toSafe(), x.headImg.toSafe()
                                )
                            }
                        }
                    }
                    else -> {
                        "参数错误".toast()
                    }
                }
                // Reached after every branch, so this activity never stays on screen.
                dismissLoading()
                finish()
            } catch (e: Throwable) {
                // Catches any Throwable, including network and await failures, as well as the
                // exceptions thrown above.
                e.printStackTrace()
                "加载失败请重试".toast()
                dismissLoading()
                finish()
            }
        }
    }


}
