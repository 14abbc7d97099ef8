/*
 * Shows the messages of one backlog item and lets the user act on single messages through pop-up
 * menus. onCreate registers for EventBus, creates BacklogDetailViewModel, reads the item from the
 * "backlog_item" extra and asks the view model to load its messages. The backlogMsg LiveData then
 * fills listAdapter and scrolls near the first system message. Each menu, the PopupMenuView from
 * toMenu2 or the bubble popup filled by toMenu, holds the chosen message in its content view's
 * tag. The click handlers read that tag back to copy text or call updateBacklog. A
 * BacklogDetailRefresh event clears and reloads the list.
 */
package com.melrador.simba.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cpiz.android.bubbleview.BubbleLinearLayout
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.cpiz.android.bubbleview.RelativePos
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.BacklogDetailRefresh
import com.melrador.simba.bean.BacklogSysMsg
import com.melrador.simba.bean.DoneAndUndo_
import com.melrador.simba.greendao.BacklogMsg
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.viewholder.BacklogDetailMessageInViewHolder
import com.melrador.simba.viewholder.BacklogDetailMessageViewModel
import com.melrador.simba.viewholder.MessageMenuViewHolder
import com.melrador.simba.viewholder.MsMenu
import com.melrador.simba.viewmodel.BacklogDetailViewModel
import com.melrador.simba.widget.NormalDialog
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.TitleLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.android.synthetic.main.activity_backlog_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.kareluo.ui.OptionMenu
import me.kareluo.ui.OptionMenuView
import me.kareluo.ui.PopupMenuView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Menu ids stored in MsMenu items by toMenu and matched in menuClickListener to pick the action
 * and its tracking title.
 */
const val MENU_BACKLOG_COPY = 1 //复制单号
const val MENU_CANCEL_FINISH = 2 //取消完成
const val MENU_CANCEL_BACKLOG = 3//取消待办
const val MENU_EDIT_TO_CHANGE = 4//编辑为改单
const val MENU_HANDLE_FINISH = 5//处理完成

class BacklogDetailActivity : BaseActivity() {

    /**
     * Assigned in initViewModel, which onCreate calls before initView because initView's loadData
     * already uses it.
     */
    lateinit var detailModel: BacklogDetailViewModel

    internal val listAdapter by lazy { MoreAdapter() }
    private var mBubblePopupWindow: BubblePopupWindow? = null
    /**
     * A new instance is created by each toMenu2 call. Until then it is null and showMenuBubble
     * shows nothing.
     */
    private var menuView: PopupMenuView? = null

    private val messageMenuAdapter by lazy { MoreAdapter() }
    private val mRelativePos = RelativePos(0, 1)
    private val contentClickListener = ContentClickListener(this)
    /**
     * Handles a tap in the bubble menu. It closes the popup, reads the MsMenu at the tapped
     * position and the message that showPopupBubble stored in the popup's tag, and runs the
     * matching action. It then records the action's title with the message text, or [非文本消息] when
     * the tag is not a BacklogMsg with content.
     */
    private val menuClickListener = object : MoreClickListener() {
        override fun onItemClick(view: View, position: Int) {
            mBubblePopupWindow?.dismiss()
            val menu: MsMenu = messageMenuAdapter.getData(position) as MsMenu
            val msgData = mBubblePopupWindow?.contentView?.tag
            val title = when (menu.id) {
                MENU_BACKLOG_COPY -> {
                    copyText(msgData)
                    "复制"
                }
                MENU_HANDLE_FINISH -> {
                    if (msgData is BacklogMsg) {
                        // Each status action passes its own code to updateBacklog and runs only
                        // when the tag holds a BacklogMsg. Any other tag skips the update but is
                        // still tracked.
                        detailModel.updateBacklog(msgData, 1)
                    }
                    "处理完成"
                }

                MENU_CANCEL_FINISH -> {
                    if (msgData is BacklogMsg) {
                        detailModel.updateBacklog(msgData, 3)
                    }
                    "取消已处理"
                }

                MENU_EDIT_TO_CHANGE -> {
                    // Copying here needs a customer userId that is non-null and non-zero, and a
                    // non-null BETA_LOGIN userId. Otherwise a toast reports which check failed.
                    if (doneAndUndo_.baseInfo?.userId != null && doneAndUndo_.baseInfo?.userId != 0L) {
                        if (BETA_LOGIN?.userId != null && BETA_LOGIN?.userId.toString().isNotEmpty()) {
                            copyText(msgData)
                        } else {
                            toast("小艺betaUserId为空")
                        }
                    } else {
                        toast("客户未确认身份")
                    }
                    "编辑修改"
                }
                MENU_CANCEL_BACKLOG -> {
                    if (msgData is BacklogMsg) {
                        detailModel.updateBacklog(msgData, 2)
                    }
                    "取消待办"
                }

                else -> ""
            }

            trackerClickEventBase(
                "长按消息",
                title,
                "消息内容：${if (msgData is BacklogMsg && msgData.content != null) msgData.content else "[非文本消息]"}"
            )
        }
    }

    /**
     * Read from the "backlog_item" extra in initView. That extra must be present, since the
     * property is non-null and used throughout the screen.
     */
    lateinit var doneAndUndo_: DoneAndUndo_

    private fun initView() {
        doneAndUndo_ = intent.getParcelableExtra("backlog_item")
        title_tl.showBack()
        title_tl.showMenu(SimbaITypeface.Icon.sim_bodadianhua_new){
            NormalDialog.showPhoneDialog(this@BacklogDetailActivity, toSafe(doneAndUndo_.baseInfo?.mobile),4)
        }
        val bundle = intent?.extras
        if (bundle != null) {
            title_tl.setTitle(doneAndUndo_.baseInfo?.sessionDisplayName)
            loadData(doneAndUndo_)
        }
        backlog_detail_list.layoutManager = LinearLayoutManager(this)
        backlog_detail_list.adapter = listAdapter
        // headUrl is handed only to the BacklogDetailMessageInViewHolder registration.
        val adapterParams = HashMap<String, String>()
        adapterParams["headUrl"] = toSafe(doneAndUndo_.baseInfo?.headImg)
        listAdapter.register(BacklogDetailMessageViewModel::class.java)
        listAdapter.register(BacklogDetailMessageInViewHolder::class.java, contentClickListener, adapterParams)
        listAdapter.attachTo(backlog_detail_list)

        // The tracker id is set and the contact's display name is looked up through
        // ContactUserDaoSql on the IO dispatcher, off the main thread.
        launch(Dispatchers.IO) {
            setEventCustomId(toSafe(doneAndUndo_.baseInfo?.simbaId))
            val displayName = ContactUserDaoSql.findOne(toSafe(doneAndUndo_.baseInfo?.simbaId))
            setEventCustomName(toSafe(displayName?.displayName))
        }
    }

    private fun initViewModel() {
        detailModel = ViewModelProviders.of(this).get(BacklogDetailViewModel::class.java)
        // An empty list is ignored, so the screen keeps what it showed before. A non-empty one
        // replaces the adapter data and then scrolls.
        detailModel.backlogMsg.observe(this@BacklogDetailActivity, Observer {
            if (it.isNotEmpty()) {
                listAdapter.removeAllData()
                listAdapter.loadData(it)

                var index = 0
                (backlog_detail_list.layoutManager as LinearLayoutManager).apply {
                    // 定位到第一条系统消息之前的位置
                    run breaking@{
                        // Stops at the first BacklogSysMsg and scrolls to two items before it, or
                        // one before if it is at index 1. A system message at 5 gives 3, at 1
                        // gives 0, and at 0 stays 0. With no system message the list scrolls to 0.
                        it.forEach { item ->
                            if (item is BacklogSysMsg) {
                                index = it.indexOf(item)
                                if (index > 1) {
                                    index -= 2
                                } else if (1 == index) {
                                    index -= 1
                                }
                                return@breaking
                            }
                        }
                    }
                    moveToPosition(this, index, false)
                }
            }
        })

        // Any error from the view model clears the list.
        detailModel.e.observe(this@BacklogDetailActivity, Observer {
            onErron()
        })
    }

    private fun initBubblePopupWindow() {

        val contentView: View = LayoutInflater.from(this).inflate(R.layout.message_menu, null)

        val rv = contentView.findViewById<RecyclerView>(R.id.rv_menu)
        val bubbleLinearLayout = BubbleLinearLayout(this@BacklogDetailActivity)
        mBubblePopupWindow = BubblePopupWindow(contentView, bubbleLinearLayout)

        mBubblePopupWindow?.setCancelOnLater(10000)

        rv.layoutManager = LinearLayoutManager(this@BacklogDetailActivity)
        rv.adapter = messageMenuAdapter
        // Taps on menu rows go to menuClickListener, which reads the row back from
        // messageMenuAdapter by position.
        messageMenuAdapter.register(MessageMenuViewHolder::class.java, menuClickListener)
        messageMenuAdapter.attachTo(rv)

    }


    override fun onDestroy() {
        // Matches the registerEventBus call in onCreate. The bubble popup is dismissed so it does
        // not stay attached to a destroyed window.
        unRegisterEventBus()
        mBubblePopupWindow?.dismiss()
        super.onDestroy()

    }

    private fun onErron() {
        // The clear is posted to the main thread and runs only when the list has items.
        launch(Dispatchers.Main) {
            if (listAdapter.list.isNotEmpty()) {
                listAdapter.removeAllData()
            }
        }
    }

    private fun loadData(doneAndUBean: DoneAndUndo_) {
        // Results arrive through the backlogMsg observer set up in initViewModel, not as a return
        // value.
        detailModel.loadLocalDbMsg(doneAndUBean)
    }


    /**
     * 展示指向锚点view的气泡菜单
     */
    internal fun showMenuBubble(view: View, msgData: Any?) {
        // The menu points at the item's iv_content_view when that child exists, otherwise at the
        // whole item view.
        val anchor = view.findViewById<View>(R.id.iv_content_view)
        val targetView = anchor ?: view
        // Nothing is shown while the window lacks focus. The message is stored in the menu's tag
        // before showing, so menu2ClickListener can read it when an option is tapped.
        if (hasWindowFocus()) {


            menuView?.contentView?.tag = msgData
            menuView?.show(targetView)
        }
    }


    /**
     * 展示指向锚点view的bubble气泡弹窗
     */
    private fun showPopupBubble(view: View, msgData: BacklogMsg) {
        // Uses the same anchor and focus rules as showMenuBubble, but the message goes into the
        // bubble popup's tag for menuClickListener.
        val anchor = view.findViewById<View>(R.id.iv_content_view)
        val targetView = anchor ?: view
        if (hasWindowFocus()) {
            mBubblePopupWindow?.contentView?.tag = msgData
            mBubblePopupWindow?.showArrowTo(targetView, mRelativePos, 20, 10)
        }
    }

    /**
     * Builds a fresh PopupMenuView for one message. Copy is always offered, followed by
     * cancel-finish for a done message, or by cancel-backlog and handle-finish for one not yet
     * done.
     */
    fun toMenu2(data: BacklogMsg) {
        menuView = PopupMenuView(
            this,
            R.layout.layout_custom_menu,
            R.layout.layout_custom_menu_first,
            R.layout.layout_custom_menu_end
        )
        menuView?.setOnMenuClickListener(object : OptionMenuView.OnOptionMenuClickListener {
            override fun onOptionMenuClick(position: Int, menu: OptionMenu): Boolean {
                menu2ClickListener(menu)
                return true
            }

        })
        val menu = arrayListOf<OptionMenu>()
        menu.add(OptionMenu(getString(R.string.copy)))
        if (data.isDone) {
            menu.add(OptionMenu(getString(R.string.cancel_finish)))
        } else {
            menu.add(OptionMenu(getString(R.string.cancel_backlog)))
            menu.add(OptionMenu(getString(R.string.handle_finish)))
        }
        menuView?.setMenuItems(menu)
    }
    private fun menu2ClickListener( menu: OptionMenu?) {
        val msgData = menuView?.contentView?.tag

            // Options are matched by their displayed title against the string resources, so a
            // title must equal one of these strings. A null or unmatched menu falls to the else
            // branch and is tracked with an empty title.
            val title = when (menu?.title) {
                getString(R.string.copy) -> {
                    copyText(msgData)
                    "复制"
                }
                getString(R.string.handle_finish)  -> {
                    if (msgData is BacklogMsg) {
                        detailModel.updateBacklog(msgData, 1)
                    }
                    "处理完成"
                }

                getString(R.string.cancel_finish) -> {
                    if (msgData is BacklogMsg) {
                        detailModel.updateBacklog(msgData, 3)
                    }
                    "取消处理"
                }

                getString(R.string.edit_to_change) -> {
                    if (doneAndUndo_.baseInfo?.userId != null && doneAndUndo_.baseInfo?.userId != 0L) {
                        if (BETA_LOGIN?.userId != null && BETA_LOGIN?.userId.toString().isNotEmpty()) {
                            copyText(msgData)
                        } else {
                            toast("小艺betaUserId为空")
                        }
                    } else {
                        toast("客户未确认身份")
                    }
                    "编辑修改"
                }

                getString(R.string.cancel_backlog) -> {
                    if (msgData is BacklogMsg) {
                        detailModel.updateBacklog(msgData, 2)
                    }
                    "取消待办"
                }

                else -> ""

            }
        trackerClickEventBase(
            "长按消息",
            title,
            "消息内容：${if (msgData is BacklogMsg && msgData.content != null) msgData.content else "[非文本消息]"}"
        )

    }

    /**
     * Fills the bubble menu's adapter with MsMenu items by the same done/not-done rule as toMenu2,
     * replacing any earlier list.
     */
    private fun toMenu(item: BacklogMsg) {
        var menuList: ArrayList<MsMenu> = arrayListOf()
        menuList.add(MsMenu(MENU_BACKLOG_COPY, R.string.copy))
        if (item.isDone) {
            menuList.add(MsMenu(MENU_CANCEL_FINISH, R.string.cancel_finish))
        } else {
            menuList.add(MsMenu(MENU_CANCEL_BACKLOG, R.string.cancel_backlog))
            menuList.add(MsMenu(MENU_HANDLE_FINISH, R.string.handle_finish))
        }
        messageMenuAdapter.removeAllData()
        messageMenuAdapter.loadData(menuList)
    }
    internal fun copyText(msgData: Any?) {
        val manager: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only a BacklogMsg gives text. Any other value puts a null text on the clipboard, and the
        // copied toast is shown either way.
        val clipData: ClipData = ClipData.newPlainText("text", if(msgData is BacklogMsg) msgData.content else null)
        manager.setPrimaryClip(clipData)
        toast(getString(R.string.copy_has))
    }


    /**
     * Posts to the main thread. Item n is scrolled to the top with no offset, and then
     * stackFromEnd is set, which defaults to false.
     */
    fun moveToPosition(manager: LinearLayoutManager, n: Int,stackFromEnd: Boolean = false) {
        launch(Dispatchers.Main) {
            manager.scrollToPositionWithOffset(n, 0)
            manager.stackFromEnd = stackFromEnd
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelfRefresh(bean: BacklogDetailRefresh) {
        listAdapter.removeAllNotRefresh()
        loadData(doneAndUndo_)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarColor()
        setContentView(R.layout.activity_backlog_detail)
        // Registered here and unregistered in onDestroy, so onSelfRefresh receives
        // BacklogDetailRefresh events only while the activity exists.
        registerEventBus()
        initViewModel()
        initView()
        initBubblePopupWindow()
    }
}
