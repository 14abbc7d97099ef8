package com.melrador.im.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.cpiz.android.bubbleview.BubbleRelativeLayout
import com.cpiz.android.bubbleview.RelativePos
import com.google.gson.Gson
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.im.viewholder.isSelectForMultiSend
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.luban.core.RouterManger
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager
import com.melrador.saasapp.R
import com.melrador.simba.MainApplication
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.api.domain.ChatAddBacklogRefresh
import com.melrador.simba.api.domain.PlanList
import com.melrador.simba.api.domain.RecommendAnswerSendEvent
import com.melrador.simba.callback.OnComplainsListener
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.isIHome
import com.melrador.simba.service.DocsFilterInstance
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.tracker.EventOnChangeRemark
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.MessageMenuViewHolder
import com.parfoismeng.slidebacklib.SlideBack
import com.parfoismeng.slidebacklib.callback.SlideCallBack
import com.werb.library.MoreAdapter
import kotlinx.android.synthetic.main.activity_chat_message.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.kareluo.ui.PopupMenuView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity(), FunctionCallback, OnComplainsListener {

    /**
     * Set only from the "chat" extra in onCreate; reading it before that throws.
     */
    lateinit var chatSession: ChatSessionEntity
    //弹框的定位点
    private val mRelativePos = RelativePos(0, 1)
    private val menuClickListener = MenuClickListener(this)

    private val messageMenuAdapter = MoreAdapter()
    var mBubblePopupWindow: BubblePopupWindow? = null
    /**
     * 菜单对象
     */
    private var menuView: PopupMenuView? = null
    var customer: ContactUser? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanCallBack(plans: PlanList) {
        LogUtils.httpLog("----->" + ("plan list = " + Gson().toJson(plans)).toString())

        launch(Dispatchers.IO) {
            val content = plans.body
            content?.forEach {
                // Only type 1 is sent as an image; every other type, null included, goes out as a
                // video.
                if (it.type == 1) {
                    ImChatManager.getInstance()
                        .image(chatSession.toImAccount.toSafe(), it.url.toSafe(), chatSession.sessionType)
                        ?.let { body -> onSendMessage(body) }
                } else {
                    ImChatManager.getInstance().video(
                        chatSession.toImAccount.toSafe(),
                        it.url.toSafe(),
                        if (it.url.toSafe().isNotEmpty()) "${it.url.toSafe()}?x-oss-process=video/snapshot,t_1000,f_jpg,w_240,m_fast,ar_auto" else null,
                        chatSession.sessionType
                    )?.let { body -> onSendMessage(body) }
                }

                // Runs after every item, the last one included, so three items keep scrollToEnd
                // waiting about 4.5 s and the sends go out one at a time.
                delay(1500)
            }

            scrollToEnd()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddBacklogRefresh(oldMessage: ChatAddBacklogRefresh) {
        launch(Dispatchers.Main) {
            val model =
                chatAdapter.list.firstOrNull { it is ChatBody && it.id == oldMessage.msgId }
            if (model is ChatBody) {
                val index = chatAdapter.list.indexOf(model)
                if (index != -1) {
                    // The event is passed as the payload, so the row gets a partial rebind rather
                    // than a full one.
                    notifyItemRangeChanged(index, 1, oldMessage)
                }
                // Called whenever the message is found, whether or not the ranged notify ran.
                refreshItem(model)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecommendAnswerEvent(bean: RecommendAnswerSendEvent) {
        launch(Dispatchers.Main) {
            onRecommendAnswerCoroutine(this, bean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeRemark(user: EventOnChangeRemark) {
        // Remark events for other accounts are ignored, and a null remark leaves the title
        // unchanged.
        if(user.simbaId.isNotNull() && user.simbaId == chatSession.toImAccount && user.remark.isNotNull()){
            title_tl.setTitle(user.remark)
        }
    }

    /**
     * 功能: 显示气泡
     *
     * @param v
     * @param data
     */
    private fun showPopupBubble(v: View, data: Any?) {
        // Anchors to the row's "line" child when present, otherwise to the whole row.
        val anchor = v.findViewById<View>(R.id.line) ?: v
        // Nothing is shown while the window lacks focus.
        if (hasWindowFocus()) {
            mBubblePopupWindow?.apply {
                contentView?.tag = data
                showArrowTo(anchor, mRelativePos, 20, 10)
            }
        }
    }

    /**
     * 功能: 显示菜单
     *
     * @param v
     * @param data
     */
    private fun showMenuBubble(v: View, data: Any?) {
        val anchor = v.findViewById<View>(R.id.line) ?: v
        // An empty or missing item list shows no menu at all.
        if (hasWindowFocus() && !menuView?.menuItems.isNullOrEmpty()) {
            menuView?.apply {
                contentView?.tag = data
                show(anchor)
            }
        }
    }

    /**
     * 功能: 初始化气泡
     */
    internal fun toBubble() {
        val p = LayoutInflater.from(this).inflate(R.layout.message_menu, null)
        val rvMenu: RecyclerView  = p.findViewById(R.id.rv_menu)
        val bubbleView: BubbleRelativeLayout = BubbleRelativeLayout(this)
        mBubblePopupWindow = BubblePopupWindow(p, bubbleView)
        //设置超时关闭
        mBubblePopupWindow!!.setCancelOnLater(10000)
        rvMenu.layoutManager = LinearLayoutManager(this)
        // The view holder is registered before attachTo so rows can be bound once the list is
        // attached.
        messageMenuAdapter.register(MessageMenuViewHolder::class.java, menuClickListener)

        messageMenuAdapter.attachTo(rvMenu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_message)
        ReactNativeMessageManager.getInstance().resigter(this)
        DocsFilterInstance.INSTANCE.start(this, true)
        (this.intent.getSerializableExtra("chat") as? ChatSessionEntity)?.let {
            chatSession = it
            // The entity read from the intent is detached, so the application's DAO session is
            // attached before its relations are used.
            chatSession.__setDaoSession(MainApplication.getInstance().daoSession)
        } ?: kotlin.run {
            toast("参数错误")
            finish()
        }
        launch(Dispatchers.Main) {
            onCreateCoroutine(this)
        }
    }

    internal fun initInfo() {
        // Session types other than 2, 4, 5 and 6 leave the title as it is.
        when (chatSession.sessionType) {
            2 -> {
                loadInfo()
            }
            4 -> {
                loadUserInfo()
            }
            5, 6 -> {
                title_tl.setTitle(getString(R.string.system_notice))
            }
        }
    }
    internal fun initRightSlide() {
        // Edge sliding applies only under isIHome and only to session type 2.
        if (this.isIHome()) {
            if (chatSession.sessionType == 2) {
                if (useSlide()) {
                    SlideBack.with(this)
                        .haveScroll(true)
                        .edgeMode(2)
                        .callBack(object : SlideCallBack {
                            override fun onSlide(edgeFrom: Int) {
                                // Edge 0 closes the chat; edge 1 opens the shortcut script page.
                                when (edgeFrom) {
                                    0 -> {
                                        finish()
                                    }
                                    1 -> {
                                        leftSlideShortcutMenu()
                                    }
                                }
                            }
                        })
                        .register()
                    setGestureListener()
                }
                // The guide shows only once: the first read defaults to true, and the flag is then
                // stored as false.
                if (PrefUtil.getInstance().getPreferencesVal<Boolean>("LeftSlideGuid", true)) {
                    PrefUtil.getInstance().putPreferencesVal<Boolean>("LeftSlideGuid", false)
                    ll_left_slide.show()
                } else {
                    ll_left_slide.hide() 
                }
            }
        }
    }
    private fun leftSlideShortcutMenu() {
        RouterManger.getInstance().push(
            this,
            "rn://saasUser/Knowledge?customerUserUserId=" +
                customer?.userId.toString()
        )
        trackerClickEventBase("左滑屏幕", "进入快捷入口-话术库页面")
        val event = EventShortcutBean(
            eventId = "3018",
            createTime = System.currentTimeMillis().toString()
        )
        trackerShortcutClickEvent(event)
    }

    override fun onBackPressed() {
        // While multi-send selection is active, back leaves selection mode and keeps the chat
        // open.
        if (isSelectForMultiSend()) {
            hideMultiSend()
            return
        }
        super.onBackPressed()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

}
