package com.melrador.im.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.copy
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.container.RNContainerActivity
import com.melrador.reactnative.library.api.message.NativeEventMessage
import com.melrador.saasapp.R
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.activity.FunctionResult
import com.melrador.simba.activity.FunctionUploadResult
import com.melrador.simba.activity.PlanListActivity
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.bean.solution_orderId
import com.melrador.simba.bean.solution_solutionDesc
import com.melrador.simba.bean.solution_solutionId
import com.melrador.simba.bean.solution_solutionVersionId
import com.melrador.simba.bean.solution_thumbUrl
import com.melrador.simba.bean.solution_title
import com.melrador.simba.bean.solution_toImAccount
import com.melrador.simba.bean.solution_type
import com.melrador.simba.bean.solution_url
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.ex.launchUI
import com.melrador.simba.fragment.WebBoxDialog
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.widget.NormalDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ChatActivity : BaseActivity(), FunctionCallback, OnComplainsListener {
    var customer: ContactUser? = null

    private fun setGestureListener() {
        val recyclerView = findViewById<RecyclerView>(R.id.chat_message_list)
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            var mPosX = 0f
            var moveXLength = 0f
            // Integer third of the screen width: on a 1080 px wide screen this is 360 px, the
            // minimum leftward drag that opens the shortcut menu.
            val maxSlideLength = resources.displayMetrics.widthPixels / 3
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                try {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> mPosX = e.rawX
                        MotionEvent.ACTION_MOVE -> {
                            // Positive when the finger moves left. Down at 900 and now at 500
                            // gives 400, which reaches 360; a rightward drag is negative and never
                            // triggers.
                            moveXLength = mPosX - e.rawX
                            val startX = mPosX
                            LogUtils.httpLog("----->" + "leftSlide-startX:" + startX + ";moveXLength:" + moveXLength + ";maxSlideLength:" + maxSlideLength)
                        }
                        MotionEvent.ACTION_UP -> {
                            mPosX = 0f
                            // a left swipe of at least a third of the screen width opens the shortcut menu
                            if (moveXLength >= maxSlideLength) {
                                // Reset after triggering so a later tap with no move events cannot
                                // reuse this length and reopen the menu.
                                moveXLength = 0f
                                leftSlideShortcutMenu()
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Always false, so the list keeps its own scrolling and item clicks; this listener
                // only watches the gesture.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    /**
     * Positions other than 0, 1 and 2 do nothing.
     */
    public fun onShareBoxClick(position: Int) {
        when (position) {
            /**好友*/
            0 -> {
                //跳过提醒
                if (!PrefUtil.getInstance().getPreferencesVal("ignore_next", false)) {
                    val ignoreNextView = View.inflate(this, R.layout.ignore_next, null)
                    NormalDialog.showDialog(
                        "将跳转到艾佳生活后分享",
                        null,
                        bodyView = ignoreNextView,
                        onConfirmListener = {
                            val checkBox = ignoreNextView.findViewById<CheckBox>(R.id.ignore_cb)
                            if (checkBox.isChecked) {
                                PrefUtil.getInstance().putPreferencesVal("ignore_next", true)
                            }
                            //跳转艾佳生活APP
                            share2Ihome()
                        }
                    )
                } else {
                    share2Ihome()
                }
            }
            1 -> {
                "$solution_title\n$solution_url".copy()
                "复制成功，快去粘贴吧".toast()

            }
            2 -> {
                doWithActivity {
                    startActivity(Intent(this, LeadDetailActivity::class.java).apply {
                        putExtra("leadId", solution_type.toLong())
                    })
                }
            }
        }
    }

    /**
     * 跳转到 ihomenfn app
     */
    fun share2Ihome() {
        // Requires a BetaLogin stored under "login"; the cast fails otherwise. These parameters
        // are appended to the route.
        val additionalStr = "&shuKe_userName=${PrefUtil.getInstance().getPreferencesVal("loginUserName", "")
        }&shuKe_simbaUserId=${(PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin).simbaUserId}&shuKe_app=true"
        solution_type
        // orderId is added to the route only when it is present.
        val uri: Uri =
            Uri.parse(
                if (solution_orderId.isNullOrEmpty())
                    "melrador-rn://decoration/SolutionDetailPage?programId=${solution_solutionId}&solutionVersionId=${solution_solutionVersionId}&time=${System.currentTimeMillis()}$additionalStr"
                else "melrador-rn://decoration/SolutionDetailPage?programId=${solution_solutionId}&solutionVersionId=${solution_solutionVersionId}&orderId=${solution_orderId}&time=${System.currentTimeMillis()}$additionalStr"
            )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets the other app open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no installed app handles the melrador-rn scheme, startActivity throws and the user
        // is told to install the app instead.
        kotlin.runCatching {
            overridePendingTransition(0, 0)
            startActivity(intent)
        }.onFailure {
            "没有找到艾佳生活APP，请下载安装".longToast()
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the poster never runs this handler
     * inline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED) //在ui线程执行
    public fun onEventMessageSolution(msg: NativeEventMessage?) {
        Timber.e("---->" + Gson().toJson(msg))
        /**只经手自己的消息*/
        if (solution_toImAccount != customer?.userId.toString()) {
            return
        }
        when (msg?.action) {
            /**发送给用户*/
            "message.decoration.submit.design.send" -> {
                //发送给用户
                Intent().apply {
                    // An empty description falls back to the default send text.
                    putExtra("desc", solution_solutionDesc.let { if (it.isNotEmpty()) it else getString(R.string.plan_h5_send_desc) })
                    val route = String.format(
                        "rn://decoration/SolutionDetailPage?programId=%s&dataType=solution&solutionVersionId=%s&orderId=%s",
                        solution_solutionId,
                        solution_solutionVersionId,
                        solution_orderId
                    )
                    putExtra("appRouter", route)
                    putExtra("url", solution_url)
                    putExtra("title", solution_title)
                    putExtra("image", solution_thumbUrl)
                    onResult(FunctionResult(4, this))
                }
                PlanShortCutTrack(solution_solutionId, 4, 0, 0, solution_type).sendPost()
                // After sending, every open PlanListActivity and RNContainerActivity on the stack
                // is finished.
                CommonLibInit.activityLifecycleHelper.activityStack?.forEach { activity ->
                    if (activity is PlanListActivity || activity is RNContainerActivity){
                        activity.finish()
                    }
                }
            }
            /**分享给他人*/
            "message.decoration.submit.design.share" -> {
                // Types without a label fall back to the chat-page label.
                val tabName = when (solution_type) {
                    0 -> "专属方案"
                    1 -> "DNA"
                    5 -> "交付官-关联签约方案"
                    6 -> "交付官-关联DNA"
                    8, 9 -> "版本方案"
                    else -> "会话聊天页"
                }
                val tabInfo = "当前TAB签名称：$tabName 名称：$solution_title"
                // The share box is shown on every RNContainerActivity in the stack; the chosen
                // position is routed to onShareBoxClick.
                CommonLibInit.activityLifecycleHelper.activityStack?.forEach { activity ->
                    if (activity is RNContainerActivity) {
                        WebBoxDialog.showWebBox(activity) { position: Int ->
                            onShareBoxClick(position)
                        }
                    }
                }
                trackerClickEventBase("点击...按钮", "显示更多操作弹框", tabInfo, solutionId = tabName)

            }
            /**跳转页面，参数*/
            "message.decoration.submit.design.webview" -> {
                // msg cannot be null here because its action matched a string. The JSON data is
                // read as a plain map, so keys and values are stringified before use.
                val jsonObj = Gson().fromJson(msg!!.data, java.util.HashMap::class.java)
                Intent()
                // Every recognised key is acted on, so data holding both sku_id and webview_url
                // opens both pages; other keys are ignored.
                for ((key, value) in jsonObj.entries) {
                    doWithActivity {
                        when (key.toString()) {
                            "sku_id" -> {
                                SkuDetailsManager.enterSkuDetails(value.toString())
                            }

                            "webview_url" -> {
                                SimbaApplication.instance.gotoController.goWebViewPage(value.toString())
                            }
                        }
                    }
                }
            }

            /**下载图片*/
            "message.decoration.submit.design.download" -> {
                val jsonObj =
                    Gson().fromJson(msg!!.data, java.util.HashMap::class.java)
                for ((key, value) in jsonObj.entries) {
                    // Only a non-empty url opens a page; any other key is skipped.
                    if ("url" == key.toString() && value.toString().isNotEmpty()) {
                        doWithActivity {
                            SimbaApplication.instance.gotoController.goCommonWebViewWithNeedLogin(
                                null,
                                value.toString(),
                                "",
                                ""
                            )
                        }

                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onUploadResult(result: FunctionUploadResult) {
    }

    override fun useImmBar(): Boolean = false

    companion object {
        fun start(
            context: Context?,
            data: ChatSessionEntity?,
            title: String? = null,
            chatId: String? = null,
            url: String? = null,
            desc: String? = null,
            image: String? = null
        ) {
            // A null context is ignored without starting anything.
            launchUI {
                context ?: return@launchUI
                context.startActivity(Intent(context, ChatActivity::class.java).apply {
                    putExtra("data", data)
                    putExtra("title", title)
                    putExtra("url", url)
                    putExtra("sessionId", chatId)
                    putExtra("desc", desc)
                    putExtra("image", image)
                })
            }
        }
    }
}
