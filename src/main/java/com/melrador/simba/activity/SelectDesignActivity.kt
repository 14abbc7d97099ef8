/*
 * Lets the user pick designers for a customer and then start a live session, either with the
 * picked designers or with none. DesignerViewModel.loadDesignerList fills designerList; each
 * non-empty emission is copied into dataList, grouped by dealList and shown in custom_rv through
 * adapter. Tapping a row flips its isSelect flag, and onDesignerSelect mirrors the change into
 * moreAdapter, the horizontal strip of picked designers. Tapping a strip item removes it and
 * clears the flag through removeByTop. Both adapters hold the same DesignerPinYin objects, so
 * refreshItem in one list finds the object taken from the other.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.invisible
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.DesignerPinYin
import com.melrador.simba.ex.launchUI
import com.melrador.simba.fragment.CustomerContactFragment
import com.melrador.simba.tracker.liveSelectDesigners
import com.melrador.simba.viewholder.CustomerPinyinViewHolder
import com.melrador.simba.viewholder.DesignerDialogNameViewHolder
import com.melrador.simba.viewholder.DesignerNameViewHolder
import com.melrador.simba.viewholder.DesignerViewHolder
import com.melrador.simba.viewholder.Item
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewmodel.DesignerViewModel
import com.melrador.simba.widget.NormalDialog
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.search.CharIndexView
import com.mikepenz.iconics.IconicsDrawable
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import kotlinx.android.synthetic.main.activity_select_designer.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectDesignActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initList, which observes and loads through it; the dialog
     * callbacks read it only when they run.
     */
    lateinit var designerViewModel: DesignerViewModel
    /**
     * Strip of currently selected designers; its contents are what the submit button sends.
     */
    val moreAdapter = MoreAdapter()
    /**
     * Main grouped list of section spacers, pinyin headers and designer rows.
     */
    val adapter = MoreAdapter()
    /**
     * Last non-empty designer list from the view model, kept unfiltered so search and clearing the
     * search can rebuild from it.
     */
    private val dataList = ArrayList<DesignerPinYin>()

    companion object{
        const val CUSTOMER_USERID = "userUserId"


        // With a null context nothing is started.
        fun start(context: Context?,  userUserId: String) {
            context?.startActivity(Intent(context, SelectDesignActivity::class.java)
                    .putExtra(CUSTOMER_USERID, userUserId))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_designer)
        title_tl.setTitle("选择公司设计师")
        title_tl.showBack()
        // toSafe turns a missing extra into a non-null string, so the calls below always receive a
        // String.
        val customerUserId = intent.getStringExtra(CUSTOMER_USERID).toSafe()
        // The dialog lists the selected designers from moreAdapter in a three-column grid; on
        // confirm their designerId values, as strings, are passed to start the live session.
        title_tl.showSubmit("确定"){
            val view = View.inflate(this,R.layout.designer_name_dialog_view , null)
            val adapter = MoreAdapter()
            val dialogRecycle = view.findViewById<RecyclerView>(R.id.designer_dialog_name)
            dialogRecycle.layoutManager = GridLayoutManager(this, 3)
            adapter.register(DesignerDialogNameViewHolder::class.java)
            adapter.attachTo(view.findViewById(R.id.designer_dialog_name))
            val list = moreAdapter.list.filterIsInstance<DesignerPinYin>()
            adapter.loadData(list)

            NormalDialog.showDialog("温馨提示","发起直播后，系统将自动给客户发消息通知，是否开始直播？", ok = "确定开始" ,
                onSuccess = {
                    designerViewModel.getTimTokenAndStartLive(this , customerUserId , list.map { it.user.designerId.toString() }.toMutableList())
                    trackerClickEventBase("点击确定开始","直播间创建成功", liveSelectDesigners,
                            pageName = "群聊直播二次确认弹框")
                 } ,
                onCancel = {
                    dismiss()
                    trackerClickEventBase("点击取消", "停留在原页面",liveSelectDesigners,
                            pageName = "群聊直播二次确认弹框")
                },innerView = view)
            // Assigned after showDialog returns, so dialog callbacks that run on a later tap
            // report this selection.
            liveSelectDesigners = "选中设计师：${moreAdapter.list.filterIsInstance<DesignerPinYin>().map { it.user.designerName.toString() }}"
            trackerClickEventBase("点击右上角确定", "显示群聊直播二次确认弹框",liveSelectDesigners)
        }

        // Starts the session with a null designer list, the single-chat path, independent of any
        // selection.
        start_with_out_designer.setOnClickListener {
            NormalDialog.showDialog("温馨提示","发起直播后，系统将自动给客户发消息通知，是否开始直播？", ok = "确定开始" , onSuccess = {
                designerViewModel.getTimTokenAndStartLive(this , customerUserId, null)
                trackerClickEventBase("点击确定开始", "直播间创建成功", "", pageName = "单聊直播二次确认弹框" , isShowcustomId = true)
            } , onCancel = {
                dismiss()
                trackerClickEventBase("点击取消","停留在原页面")
            })
            trackerClickEventBase("点击底部单聊入口", "显示单聊直播二次确认弹框")
        }


        designerViewModel = ViewModelProviders.of(this).get(DesignerViewModel::class.java)
        // Submit stays disabled until isListEmpty sees at least one selected designer.
        title_tl.isEnableSubmit(false)
        initCharIndex()
        initList(customerUserId)
        // Reverse layout puts position 0 at the far end; onDesignerSelect inserts new picks at
        // index 0.
        designer_name_rv.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,true)
        moreAdapter.register(DesignerNameViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // Removing from the strip also has to clear isSelect on the shared object, or the
                // row in custom_rv would still look selected.
                val designer = moreAdapter.list[position]
                moreAdapter.removeData(designer)
                //对应上层的设计师选中状态还原
                removeByTop(designer)
                isListEmpty()
            }
        })
        moreAdapter.attachTo(designer_name_rv)
        search_bar.setCompoundDrawableLeft(IconicsDrawable(this)
                .icon(SimbaITypeface.Icon.sim_sousuo)
                .color(ContextCompat.getColor(this, R.color.windowBackground))
                .paddingDp(3)
                .sizePx(resources.getDimensionPixelSize(R.dimen.search_bar_iconSize)))
        search_bar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit; surrounding spaces are trimmed before matching.
                searchDesigner(s?.toString().toSafe().trim())
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * Shows search_designer and enables submit only when moreAdapter holds at least one designer.
     */
    fun isListEmpty() {
        if (moreAdapter.list.isNullOrEmpty()) {
            search_designer.hide()
            title_tl.isEnableSubmit(false)
        } else {
            search_designer.show()
            title_tl.isEnableSubmit(true)
        }
    }

    /**
     * 设计师状态变化
     *
     * @param designer 设计师数据
     */
    fun onDesignerSelect(designer: DesignerPinYin) {
        // The contains checks keep the strip free of duplicates when the same designer is toggled
        // repeatedly.
        if (designer.user.isSelect) {
            if (!moreAdapter.list.contains(designer)) {
                moreAdapter.loadData(0, designer)
            }
        } else {
            if (moreAdapter.list.contains(designer)) moreAdapter.removeData(designer)
        }
        isListEmpty()
    }

    private fun initList(customerUserId: String) {
        // Null or empty emissions are ignored, so the previously shown list stays in place.
        designerViewModel.designerList.observe(this, Observer {
            launchUI {
                if (!it.isNullOrEmpty()) {
                    dataList.clear()
                    dataList.addAll(it)
                    adapter.loadData(dealList(it))
                }
            }
        })
        custom_rv.layoutManager = LinearLayoutManager(this)
        adapter.register(SpaceViewHolder::class.java)
        adapter.register(CustomerPinyinViewHolder::class.java)
        // The extra map is handed to the adapter when DesignerViewHolder is registered.
        adapter.register(DesignerViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val item = adapter.list[position]
                if (item is DesignerPinYin) {
                    item.user.apply {
                        // Toggles in place on the shared object; refreshItem then redraws the row
                        // and onDesignerSelect updates the strip.
                        isSelect = !isSelect
                    }

                    adapter.refreshItem(item)
                    onDesignerSelect(item)
                    // The tracking label depends on whether the designer has solution names
                    // attached.
                    val type = if (!item.user.solutionNames.isNullOrEmpty()) "选中客户方案设计师" else "选择其他设计师"
                    val status = if (item.user.isSelect) "选中" else "取消选中"
                    trackerClickEventBase(type, status, "选中设计师：${item.user.designerName}")
                }
            }
        }, hashMapOf("type" to "select"))
        adapter.attachTo(custom_rv)
        designerViewModel.loadDesignerList(customerUserId)
    }

    /**
     * Clears the list first, so a search with no matches leaves custom_rv empty. Blank text
     * restores the full grouped list.
     */
    fun searchDesigner(searchText: String) {
        launchUI {
            adapter.removeAllData()
            if (searchText.isNullOrEmpty()) {
                adapter.loadData(dealList(dataList))
            } else {
                val target = search(searchText)
                if (target.isNotEmpty()) adapter.loadData(target)
            }
            trackerClickEventBase("搜索", "显示设计师搜索结果", "搜索词：$searchText")
        }
    }


    /**
     *  从设计师搜索名单 移除
     */
    fun removeByTop(designer: Any) {
        // Non-DesignerPinYin items are ignored.
        if (designer is DesignerPinYin) {
            designer.user.isSelect = false
            adapter.refreshItem(designer)
        }
    }

    /**
     * Case-sensitive substring match on designerName over the unfiltered dataList. The matches go
     * through dealList again, so group headers are recomputed for the filtered subset.
     */
    private suspend fun search(searchText: String) = withContext(Dispatchers.IO) {
        val target = mutableListOf<DesignerPinYin>()
        dataList.forEach {
            if(it.user.designerName.toSafe().contains(searchText)) target.add(it)
        }
        dealList(target)
    }

    /**
     * Builds the display order in two passes. Designers with isUserDesigner come first, in input
     * order, and their isFirst is left untouched. The others follow in input order; a designer
     * gets isFirst only if it is the first one seen with its letter. Example: input [U (user
     * designer), Li (L), Wang (W), Lu (L), X2 (letter not in charList)] gives [U, Li first, Wang
     * first, Lu, X2 first shown as '#']. Letters are not sorted here, so groups appear in the
     * order of the input.
     */
    private suspend fun dealList(list: List<DesignerPinYin>) = withContext(Dispatchers.IO) {
        // Created but not added to newList.
        val spaceItem = SpaceItem(20f.toPx(), com.melrador.R.color.white)
        val newList = mutableListOf<Any>()
        val mutableSetOf = mutableSetOf<Char>()
        list.forEach {
            if (it.user.isUserDesigner) {
                //用户设计师
                //加入头部设计师
                newList.add(it)
            }
        }
        val otherList = mutableListOf<DesignerPinYin>()
        list.forEach {
            if (!it.user.isUserDesigner) {
                //非用户设计师
                val char = it.pinyin.firstChar
                val existLetter = CustomerContactFragment.charList.contains(char)
                // Reset on every call, because the same objects are re-grouped after each search.
                it.isFirst = false
                if (existLetter) {
                    if (!mutableSetOf.contains(char)) {//第一次使用
                        mutableSetOf.add(char)
                        it.isFirst = true
                    }
                    newList.add(it)
                } else {
                    // Only the first designer in the '#' group has its firstChar overwritten, and
                    // this change to the shared object persists across later calls.
                    if (otherList.isNullOrEmpty()) {
                        //将第一条数据显示为#
                        it.pinyin.firstChar = '#'
                        it.isFirst = true
                    }
                    otherList.add(it)
                }
            }
        }
        // Designers whose first letter is not in charList are appended at the end as the '#'
        // group.
        newList.addAll(otherList)
        newList
    }


    /**
     * charIndex
     */
    private fun initCharIndex() {
        custom_civ.onCharIndexChangedListener = object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexChanged(currentIndex: Char) {
                // Finds the header row of the touched letter, which is the first item with that
                // letter and isFirst set; letters with no header row are ignored.
                val scrollToPosition = adapter.list.firstOrNull {
                    it is Item && it.isFirst && it.pinyin.firstChar == currentIndex
                }
                LogUtils.httpLog("----->${"char index =  $currentIndex  && ${scrollToPosition != null}"}")
                if (scrollToPosition != null) {
                    if (currentIndex == 'A') {
                        custom_rv.scrollTo(0, 0)
                    } else {
                        custom_rv.scrollTo(0, Int.MAX_VALUE)
                    }
                    // Scrolls to the header row's index in the current, possibly filtered, list.
                    custom_rv.scrollToPosition(adapter.list.indexOf(scrollToPosition))
                }
            }

            override fun onCharIndexSelected(currentIndex: String?) {
                LogUtils.httpLog("----->${"char index =  $currentIndex"}")
                // A null index hides the letter overlay.
                if (currentIndex == null) {
                    tv_index.invisible()
                } else {
                    tv_index.show()
                    tv_index.text = currentIndex
                }
            }
        }
    }

    override fun useSlide() = false
}
