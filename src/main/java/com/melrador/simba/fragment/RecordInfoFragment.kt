/*
 * Lets a user pick one of a customer's orders, drill down a category tree to choose a record type,
 * fill in the template for that type with photos, and submit it. onCreateView sets up views, the
 * list adapter and LiveData observers, and then calls loadProject; the orders callback triggers
 * loadMenu. The orders observer picks or offers an order, the category observer builds the first
 * column, and each column click either adds a deeper column or, at a leaf, requests a template.
 * The template fills thirdAdapter. Submitting uploads the picked photos or saves directly.
 * Horizontal offsets (currentXPosition, currentCount), column picks (selectList) and picked files
 * (pictureFiles) are shared between these steps.
 */
package com.melrador.simba.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.UriUtils
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.api.postFile
import com.melrador.simba.bean.CategoryTreeItem
import com.melrador.simba.ex.showLoading
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.CustomLoading
import com.melrador.simba.viewholder.LoadingViewHolder
import com.melrador.simba.viewholder.RecordImgUploadItem
import com.melrador.simba.viewholder.RecordImgUploadList
import com.melrador.simba.viewholder.RecordImgUploadViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewholder.StepRecordViewHolder
import com.melrador.simba.viewmodel.InfoRecordViewModel
import com.melrador.simba.widget.NoScrollHorizontalScrollView
import com.melrador.simba.widget.TitleLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import com.zhihu.matisse.Matisse

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordInfoFragment : BaseFragment() {

    /**
     * Inflated root view, assigned in onCreateView; every findViewById goes through it, so no
     * method here may run before onCreateView.
     */
    lateinit var mView: View

    private lateinit var infoRecordViewModel: InfoRecordViewModel

    /**
     * Picker fragment whose arguments the orders observer replaces, with either an empty-result
     * message or the full order list.
     */
    val recordOrder = RecordOrderFrg()
    /**
     * Every file ever returned by the image picker. Deleting an image only edits the adapter's
     * slots, so submit re-checks these files against the slots that are left.
     */
    var pictureFiles = arrayListOf<File>()
    /**
     * Category code sent with the record; it is assigned only in showTypeDialog's selection
     * callback.
     */
    var selectCode = ""
    val dialog = BottomDialog.getInstance("记录类型")

    companion object {

        // Values are stored as Serializable and read back with getLong, getInt and getString. A
        // null Long is stored as null, and Bundle then returns the caller's default, so a null
        // customerUserUserId reads as -1 in loadProject.
        fun getInstance(customerId: Long?, customerUserUserId: Long?, type: Int, orderId: String?): RecordInfoFragment {
            val args = Bundle()
            val fragment = RecordInfoFragment()
            args.apply {
                putSerializable("customerId", customerId)
                putSerializable("customerUserUserId", customerUserUserId)
                putSerializable("type", type)
                putSerializable("orderId", orderId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Unregisters before super, pairing with registerEventBus in onCreateView so onDeleteImg stops
     * receiving events.
     */
    override fun onDestroy() {
        unRegisterEventBus()
        super.onDestroy()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The order matters: initViewModel must assign the lateinit infoRecordViewModel before
        // loadProject uses it, or an UninitializedPropertyAccessException is thrown. The adapter
        // must also be attached before the items observer can feed it.
        mView = inflater.inflate(R.layout.activity_record, container, false)
        registerEventBus()
        initView()
        initRecycleView()
        initViewModel()
        loadProject()
        return mView
    }

    fun initView() {
        mView.findViewById<TitleLayout>(R.id.title_tl).apply {
            setTitle("记录")
            showBack()
            setTitleColor(com.melrador.R.color.white)
        }
        // With type 1 the record-type step (line, label, circle) is hidden; that mode shows an
        // order's history instead.
        if (arguments?.getInt("type", 0) == 1) {
            mView.findViewById<View>(R.id.line_center).hide()
            mView.findViewById<TextView>(R.id.info_type).hide()
            mView.findViewById<View>(R.id.circle_sub).hide()
        }
        mView.findViewById<TextView>(R.id.project_name).setText("请选择订单")
        mView.findViewById<TextView>(R.id.project_name).setTextColor(resources.getColor(R.color._333333))
        mView.findViewById<TextView>(R.id.project_name).setOnClickListener {
            showSelectProjectDialog()
        }
        // Stays disabled until the orders observer settles on an order and enables it.
        mView.findViewById<TextView>(R.id.info_type).apply {
            isEnabled = false
            setOnClickListener {
                showTypeDialog()
            }
        }
        // Pops the width of the last hidden column and slides info_list right by it; the 40dp held
        // back by addOneList2Scroll is returned on the final pop. Example, where 40dp is 120px:
        // currentCount [280,300] and x -460. The first tap moves x to -460+300 = -160. The second
        // tap empties the stack and moves x to -160+280-120 = 0, then hides the button.
        mView.findViewById<RelativeLayout>(R.id.scroll_back).setOnClickListener {
            if (currentCount.isNotEmpty()) {
                val toBack = currentCount.last()
                currentCount.remove(toBack)
                if (currentCount.isEmpty()) {
                    mView.findViewById<RelativeLayout>(R.id.scroll_back).hide()
                }
                // The animator reads the old currentXPosition as its start, so the field is
                // updated only on the next line.
                val anim = ObjectAnimator.ofFloat(
                        mView.findViewById<RelativeLayout>(R.id.info_list),
                        "translationX",
                        currentXPosition,
                        currentXPosition + toBack - if (currentCount.isEmpty()) 40f.toPx() else 0
                )
                currentXPosition += toBack - if (currentCount.isEmpty()) 40f.toPx() else 0
                anim.interpolator = LinearInterpolator()
                anim.duration = 200
                anim.start()
            }
        }
        mView.findViewById<TextView>(R.id.third_commit).apply {
            setOnClickListener {
                // A picked file is kept only if some slot in a RecordImgUploadList still has its
                // absolute path as url. Removed images therefore drop out, and a file is added
                // once per slot that matches it.
                val hadPictureFiles = arrayListOf<File>()
                pictureFiles.forEachIndexed { index, file ->
                    run {
                        thirdAdapter.list.forEach {
                            if (it is RecordImgUploadList) {
                                it.list?.forEach {
                                    if (!it.url.isNullOrEmpty() && it.url == file.absolutePath) {
                                        hadPictureFiles.add(file)
                                    }
                                }
                            }
                        }
                    }
                }
                // Picked photos go through upload uncompressed; with none left, the record is
                // saved at once with a null picture list.
                if (hadPictureFiles.isNotEmpty()) {
                    upload(false, hadPictureFiles)
                } else saveRecord(null)
            }
        }
    }

    /**
     * Sends the customer ids (0 when absent), the chosen order's number, the whole adapter list
     * (template rows plus the upload list and spacer), the uploaded pictures and selectCode to the
     * view model.
     */
    fun saveRecord(pictureList: ArrayList<Any>?) {
        infoRecordViewModel.saveRecord(
                arguments?.getLong("customerId", 0),
                arguments?.getLong("customerUserUserId", 0),
                order?.orderNum.toSafe(),
                thirdAdapter.list as ArrayList<Any>,
                pictureList,
                selectCode
        )
        // The tracking text reads the current info_type label, so it reflects whichever path was
        // shown last.
        trackerClickEventBase(
                "切换TAB签-填写记录",
                "提交成功",
                "订单号：${order?.orderNum.toSafe()}，选择的记录${mView.findViewById<TextView>(R.id.info_type).text}"
        )
        val bean = EventShortcutBean()
        bean.category = "3006"
        bean.sendRecordTime = "${System.currentTimeMillis()}"
        bean.isShowcustomId = true
        bean.orderNum = "${order?.orderNum}"
        trackerShortcutClickEvent(
                EventShortcutBean(
                        category = "3006",
                        orderNum = "${order?.orderNum}",
                        sendRecordTime = "${System.currentTimeMillis()}"))
    }

    /**
     * Chosen order; it is set only by the orders observer, and remains null while several orders
     * are offered and none has been auto-selected.
     */
    var order: OrderListResponse.Order? = null
    /**
     * Holds the template rows, followed by one RecordImgUploadList and a SpaceItem; submit, the
     * picker result and deletion all scan it for the upload list.
     */
    val thirdAdapter = MoreAdapter()

    fun initRecycleView() {
        mView.findViewById<RecyclerView>(R.id.third_rv).apply {
            layoutManager = LinearLayoutManager(context)
        }
        // Row types: loading placeholder, template rows through RecordInfoItemLink's
        // multi-registration, the photo grid, and the bottom spacer.
        thirdAdapter.apply {
            register(LoadingViewHolder::class.java)
            multiRegister(RecordInfoItemLink())
            register(RecordImgUploadViewHolder::class.java)
            register(SpaceViewHolder::class.java)
        }.attachTo(mView.findViewById<RecyclerView>(R.id.third_rv))

    }

    /**
     * Copy of the root category level, cleared and refilled on each categoryTree emission.
     */
    val allList = arrayListOf<CategoryTreeItem>()
    /**
     * When true, the orders observer reopens the order picker after updating recordOrder's
     * arguments.
     */
    var hasShow = false
    var categoryTreeItem: CategoryTreeItem? = null
    val recordOrderTypeFragment = RecordOrderTypeFragment()
    fun initViewModel() {
        infoRecordViewModel = ViewModelProviders.of(this).get(InfoRecordViewModel::class.java)
        // Three outcomes: no orders gives an empty message for the picker. The first branch runs
        // unless both an orderId was passed and type is 1; for example, type 0 with an orderId
        // still takes it. The else branch shows that orderId's history directly.
        infoRecordViewModel.orderList.observe(this, Observer {
            if (it?.orderList == null || it.orderList.isEmpty()) {
                val bundle = Bundle()
                bundle.putString("empty", "未查询到此用户订单")
                recordOrder.arguments = bundle
                if (hasShow) {
                    showSelectProjectDialog()
                }
                return@Observer
            }
            if (arguments?.getString("orderId", "").isNullOrEmpty() || arguments?.getInt("type", 0) != 1) {
                // With exactly one order it is auto-selected. Type 1 shows its history; otherwise
                // the category scroll appears and the type dialog opens now, or, if an orderId was
                // passed, the showTypeDialog flag is set instead.
                if (it.orderList?.size == 1) {
                    if (arguments?.getInt("type", 0) == 1) {
                        mView.findViewById<FrameLayout>(R.id.record_list_frg).show()
                        val fragment = RecordHistoryFrg()
                        val bundle = Bundle()
                        bundle.putString("orderId", it.orderList?.get(0)?.orderNum.toString())
                        fragment.arguments = bundle
                        childFragmentManager.beginTransaction().replace(R.id.record_list_frg, fragment).commit()
                    } else {
                        mView.findViewById<NoScrollHorizontalScrollView>(R.id.info_root).show()
                        if (arguments?.getString("orderId", "").isNullOrEmpty()) {
                            showTypeDialog()
                        } else showTypeDialog = true
                    }
                    mView.findViewById<TextView>(R.id.info_type).apply {
                        isEnabled = true
                    }
                    mView.findViewById<View>(R.id.line_center)
                            .setBackgroundColor(resources.getColor(R.color._04c161))
                    // The single order becomes the current one, and its name and house info are
                    // shown with the project name in bold.
                    order = it.orderList?.get(0)
                    setFirstBlod(
                            mView.findViewById<TextView>(R.id.project_name),
                            "${order?.projectName.toSafe()}\n",
                            "${order?.houseInfo.toSafe()} ${order?.orderStatusName}"
                    )
                    mView.findViewById<TextView>(R.id.project_name).setTextColor(resources.getColor(R.color._333333))
                    // Compound drawables are cleared, since with one order there is nothing else
                    // to pick.
                    mView.findViewById<TextView>(R.id.project_name).setCompoundDrawables(null, null, null, null)
                } else {
                    // With several orders, none is chosen here; the whole list goes to recordOrder
                    // for the picker.
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("orderList", ArrayList<Parcelable>().apply {
                        it.orderList?.let { tmpIt ->
                            addAll(tmpIt)
                        }
                    })
                    recordOrder.arguments = bundle
                    if (hasShow) {
                        showSelectProjectDialog()
                    }
                }
            } else {
                // History is loaded for the passed orderId, while order is taken as the list's
                // first element, not looked up by that id.
                mView.findViewById<FrameLayout>(R.id.record_list_frg).show()
                val fragment = RecordHistoryFrg()
                val bundle = Bundle()
                bundle.putString("orderId", arguments?.getString("orderId"))
                fragment.arguments = bundle
                childFragmentManager.beginTransaction().replace(R.id.record_list_frg, fragment).commit()
                mView.findViewById<TextView>(R.id.info_type).apply {
                    isEnabled = true
                }
                mView.findViewById<View>(R.id.line_center)
                        .setBackgroundColor(resources.getColor(R.color._04c161))
                order = it.orderList?.get(0)
                setFirstBlod(
                        mView.findViewById<TextView>(R.id.project_name),
                        "${order?.projectName.toSafe()}\n",
                        "${order?.houseInfo.toSafe()} ${order?.orderStatusName}"
                )
                mView.findViewById<TextView>(R.id.project_name).setTextColor(resources.getColor(R.color._333333))
                // With more than one order the picker keeps the full list; with exactly one, its
                // drawables are cleared as above.
                if ((it.orderList?.size ?: 0) > 1) {
                    val orderBundle = Bundle()
                    orderBundle.putParcelableArrayList("orderList", ArrayList<Parcelable>().apply {
                        it.orderList?.let { tmpIt ->
                            addAll(tmpIt)
                        }
                    })
                    recordOrder.arguments = orderBundle
                } else {
                    mView.findViewById<TextView>(R.id.project_name).setCompoundDrawables(null, null, null, null)
                }
            }
        })
        // Each emission appends a new root column; addOneList2Scroll adds to info_list and never
        // clears existing columns.
        infoRecordViewModel.categoryTree.observe(this, Observer {
            allList.clear()
            allList.addAll(it)
            addOneList2Scroll(allList)
        })
        // Each template emission rebuilds the list: template rows, then an upload grid with one
        // empty-url slot that marks where picked photos are inserted, then a 70dp white spacer.
        infoRecordViewModel.items.observe(viewLifecycleOwner, Observer {
            thirdAdapter.apply {
                removeAllData()
                loadData(it)
                loadData(RecordImgUploadList(arrayListOf(RecordImgUploadItem(""))))
                loadData(SpaceItem(70f.toPx(), com.melrador.R.color.white))
            }
        })
    }

    /**
     * Waits 300ms in a coroutine, then invokes RecordInfoSelectProjectTask with this fragment and
     * the coroutine's scope.
     */
    fun showSelectProjectDialog() {
        launch {
            delay(300)
            RecordInfoSelectProjectTask(this@RecordInfoFragment)(this)
        }
    }

    /**
     * Configures the shared BottomDialog at 448dp high. Its content adds recordOrderTypeFragment
     * under a timestamp tag, so each opening uses a new tag.
     */
    fun showTypeDialog() {
        dialog.apply {
            dialogHeight = 448f.toPx()
            onCreateView = { fm, i ->
                fm.beginTransaction()
                        .add(i, recordOrderTypeFragment, "${System.currentTimeMillis()}")
                        .commit()
            }
        }
        // On a pick, the dialog closes and the column picks are dropped. A slash-separated path is
        // built from the dialog's title trail, the code is stored, and a template is requested;
        // the loading row stays until the items observer replaces it.
        recordOrderTypeFragment.onCategorySelect = {
            dialog.dismiss()
            selectList.clear()
            var text = ""
            recordOrderTypeFragment.titleAdapter.list.forEachIndexed { index, any ->
                if (any is CategoryTreeItem) {
                    // Index 0 is skipped and index 1 gets no leading slash. Example: trail [root,
                    // A, B] and pick C give "A", then "A/B", then "A/B/C"; a trail of only [root]
                    // gives "C".
                    text += if (index == 0) "" else if (index == 1) "" else "/"
                    text += if (index == 0) "" else any.name
                }
            }
            text =
                    text + (if (text.isNotEmpty()) "/" else "") + it.name
            selectCode = it.code
            mView.findViewById<TextView>(R.id.info_type).text = text
            mView.findViewById<TextView>(R.id.info_type).setTextColor(resources.getColor(R.color._333333))
            infoRecordViewModel.getTemplate(it.code)
            mView.findViewById<RelativeLayout>(R.id.third_step).show()
            thirdAdapter.removeAllData()
            thirdAdapter.loadData(CustomLoading())
        }
        // Shown through childFragmentManager, so the dialog is tied to this fragment.
        dialog.showSafeX(childFragmentManager)
    }

    /**
     * Bolds the first part of the joined text. Callers always pass str1 ending in a newline, so it
     * is never empty; changeStyle depends on that, because each pass must shorten content.
     */
    fun setFirstBlod(view: TextView, str1: String, str2: String) {
        val str = SpannableStringBuilder(str1 + str2)
        val temp = changeStyle(str.toString(), str1)
        view.text = temp
    }

    /**
     * Splits content at every occurrence of boldContent and bolds each one. Example: "P\nH S" with
     * "P\n" bolds "P\n", then appends "H S" plain; if "P\n" occurred again inside str2, that copy
     * would be bolded too.
     */
    fun changeStyle(
            content: String, boldContent: String
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        var content: String = content
        while (content.contains(boldContent)) {
            val subContent = content.substring(
                    0, content.indexOf(boldContent) + boldContent.length
            )
            builder.append(
                    getBoldSpannable(subContent, boldContent)
            )
            content = content.substring(
                    content.indexOf(boldContent) + boldContent.length
            )
        }
        builder.append(content)
        return builder
    }

    /**
     * content always ends with the first occurrence of searchContent, so indexOf finds the piece
     * to bold. EXCLUSIVE_EXCLUSIVE keeps later appended text from inheriting the style.
     */
    private fun getBoldSpannable(
            content: String,
            searchContent: String
    ): SpannableStringBuilder {
        val spannable: CharSequence = content
        val builder = SpannableStringBuilder(spannable)
        val start = content.indexOf(searchContent)
        val end = start + searchContent.length
        builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Key is a column's 1-based number (current in addOneList2Scroll), value the item picked in
     * that column; the leaf label is built from its values.
     */
    val selectList = hashMapOf<Int, CategoryTreeItem>()

    /**
     * Adds one screen-wide column for list, offset by the sum of the earlier columns' widths, and
     * slides it in from the right. A click either adds the children's column or finishes at a
     * leaf. After more than two columns exist, info_list is shifted left so the newest two stay in
     * view.
     */
    fun addOneList2Scroll(list: ArrayList<CategoryTreeItem>) {
        LogUtils.httpLog("----->" + "addOneList2Scroll")
        val listAdapter = MoreAdapter()
        // The column is created only while the fragment has a context.
        val recycleView = if (context != null) RecyclerView(context!!) else null
        val params = RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth(),
                -1
        )
        // 1-based number of the column being built; it is also the child index right after it,
        // where deeper columns start.
        val current = mView.findViewById<RelativeLayout>(R.id.info_list).childCount + 1
        // Columns alternate backgrounds by parity. The first column (count 0) is grey and passes
        // type=true to its row holder.
        val shouldColor = mView.findViewById<RelativeLayout>(R.id.info_list).childCount % 2 == 0
        recycleView?.apply {
            if (mView.findViewById<RelativeLayout>(R.id.info_list).childCount % 2 == 0) {
                setBackgroundColor(resources.getColor(R.color._f9f9f9))
            } else setBackgroundColor(resources.getColor(com.melrador.R.color.white))
            layoutManager = LinearLayoutManager(context)
        }
        // Labels are measured with step_tv's paint, so the widths match that TextView's font.
        val paint = requireView().findViewById<TextView>(R.id.step_tv).paint
        val bounds = Rect()
        var max = 0
        list.forEach {
            paint.getTextBounds(it.name.toSafe(), 0, it.name.toSafe().length, bounds)
            max = Math.max(bounds.width(), max)
        }
        // Column width: widest label plus padding, stored on the view for offset calculations
        recycleView?.setTag(
                R.id.item_width,
                max + 40f.toPx() + if (shouldColor) 20f.toPx() else 30f.toPx()
        )

        // The margin is the sum of each existing child's item_width tag. Example: widths 280 and
        // 300 place the third column at 580px.
        var left = 0
        for (i in 0 until (mView.findViewById<RelativeLayout>(R.id.info_list).childCount)) {
            left += mView.findViewById<RelativeLayout>(R.id.info_list).getChildAt(i).getTag(R.id.item_width) as Int
        }
        params.setMarginStart(left)

        mView.findViewById<RelativeLayout>(R.id.info_list).addView(
                recycleView,
                mView.findViewById<RelativeLayout>(R.id.info_list).childCount,
                params
        )

        listAdapter.apply {
            register(
                    StepRecordViewHolder::class.java,
                    object : MoreClickListener() {
                        // Picking again in an earlier column drops every deeper column and prunes
                        // selectList. Example: three columns and a click in column 2 (current 2)
                        // remove child 2, leaving two; keys 1, 2 and 3 are then cut to keys ≤ 2
                        // before key 2 is overwritten.
                        override fun onItemClick(view: View, position: Int) {
                            if (mView.findViewById<RelativeLayout>(R.id.info_list).childCount > current) {
                                while (mView.findViewById<RelativeLayout>(R.id.info_list).getChildAt(current) != null) {
                                    mView.findViewById<RelativeLayout>(R.id.info_list).removeViewAt(current)
                                }

                                if (mView.findViewById<RelativeLayout>(R.id.info_list).childCount < selectList.size) {
                                    val newList = hashMapOf<Int, CategoryTreeItem>()
                                    selectList.forEach {
                                        if (it.key <= current) newList[it.key] = it.value
                                    }
                                    selectList.clear()
                                    selectList.putAll(newList)
                                }
                            }
                            (listAdapter.list[position] as CategoryTreeItem).apply {
                                selectList[current] = this
                                // Items with children open another column; a leaf ends the
                                // drill-down. It shows the template step, labels the path, marks
                                // the step green, and requests the leaf's template behind a
                                // loading row.
                                if (!children.isNullOrEmpty()) {
                                    addOneList2Scroll(children)
                                } else {
                                    mView.findViewById<NoScrollHorizontalScrollView>(R.id.info_root).hide()
                                    mView.findViewById<RelativeLayout>(R.id.third_step).show()
                                    mView.findViewById<RelativeLayout>(R.id.scroll_back).hide()
                                    var text = ""
                                    selectList.values.forEachIndexed { index, it ->
                                        text += if (index == 0) "" else "/"
                                        text += it.name
                                    }
                                    mView.findViewById<TextView>(R.id.info_type).text = text
                                    mView.findViewById<View>(R.id.circle_sub)
                                            .setBackgroundResource(R.drawable.green_circle)
                                    mView.findViewById<View>(R.id.line_center)
                                            .setBackgroundColor(resources.getColor(R.color._04c161))
                                    thirdAdapter.removeAllData()
                                    thirdAdapter.loadData(CustomLoading())
                                    infoRecordViewModel.getTemplate(code)
                                }
                            }
                            // Every row is notified, with the clicked position as payload.
                            listAdapter.notifyItemRangeChanged(0, listAdapter.list.size, position)
                        }
                    },
                    hashMapOf("type" to shouldColor)
            )
        }

        recycleView?.let { listAdapter.attachTo(it) }

        listAdapter.loadData(list)

        // Each new column starts one screen width to the right and slides to its margin in 200ms.
        ObjectAnimator.ofFloat(
                recycleView,
                "translationX",
                ScreenUtils.getScreenWidth().toFloat(),
                0F
        ).apply {
            interpolator = LinearInterpolator()
            duration = 200
            start()
        }
        // Every column except the last two is pushed onto currentCount, and info_list shifts left
        // by their total minus 40dp. Example, where 40dp is 120px: widths 280, 300, 260 and 240
        // give the stack [280,300] and a shift to -(580-120) = -460.
        if (mView.findViewById<RelativeLayout>(R.id.info_list).childCount > 2) {
            currentCount.clear()
            var toSum = 0
            for (i in 0 until (mView.findViewById<RelativeLayout>(R.id.info_list).childCount - 2)) {
                val toAdd = mView.findViewById<RelativeLayout>(R.id.info_list)
                        .getChildAt(i)
                        .getTag(R.id.item_width) as Int
                currentCount.add(toAdd)
                toSum += toAdd
            }
            toSum -= 40f.toPx()
            // If the hidden total does not exceed 40dp, nothing moves and the back button stays as
            // it was.
            if (toSum > 0) {
                ObjectAnimator.ofFloat(
                        mView.findViewById<RelativeLayout>(R.id.info_list),
                        "translationX",
                        currentXPosition,
                        (-toSum).toFloat()
                ).apply {
                    currentXPosition = (-toSum).toFloat()
                    interpolator = LinearInterpolator()
                    duration = 200
                    start()
                    mView.findViewById<RelativeLayout>(R.id.scroll_back).show()
                }
            }
        }
    }

    /**
     * A missing or null customerUserUserId reads as -1; the user is told the id is empty and the
     * host activity finishes. Otherwise orders are requested, and the category tree is loaded only
     * from that request's callback.
     */
    fun loadProject() {
        val id = arguments?.getLong("customerUserUserId", -1L)
        if (id == -1L) {
            "用户ID为空请重试".toast()
            activity?.finish()
            return
        }
        infoRecordViewModel.getCustomerOrder(id) {
            loadMenu()
        }
    }

    /**
     * Set by the orders observer in place of opening the type dialog when a single order came with
     * an orderId.
     */
    var showTypeDialog = false
    /**
     * The result arrives through the categoryTree observer, which builds the first column.
     */
    fun loadMenu() {
        infoRecordViewModel.loadTree("23") {
        }
    }

    /**
     * Current translationX of info_list; it is kept in step with each animator by
     * addOneList2Scroll and the back button.
     */
    var currentXPosition = 0F
    /**
     * Stack of widths of the columns shifted off to the left, popped by the back button.
     */
    var currentCount = arrayListOf<Int>()

    /**
     * 拍照和图片选取
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1000 is the picker result; the picked uris are converted to files.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            val mSelected = Matisse.obtainResult(data)
            Matisse.obtainOriginalState(data)
            val filePaths = mSelected.map { UriUtils.uri2File(it) }
            val toAddPictures = ArrayList<File>()
            toAddPictures.addAll(filePaths)
            // Each empty-url slot in an upload grid gets the new photos inserted before it. A copy
            // of the slots is iterated because the real list changes inside the loop.
            thirdAdapter.list.forEachIndexed { index, any ->
                run {
                    if (any is RecordImgUploadList) {
                        any.list?.let { slots -> slots.toList().forEachIndexed { toCheck, it ->
                            run {
                                if (it.url.isNullOrEmpty()) {
                                    val itemsData =
                                            arrayListOf<RecordImgUploadItem>().apply {
                                                toAddPictures.forEach {
                                                    add(RecordImgUploadItem(it.absolutePath))
                                                }
                                            }
                                    // The grid holds at most 10 entries, the add slot included.
                                    // Example: 3 photos plus the slot (4) and 6 new photos give
                                    // 10, so the slot is removed and 9 photos remain. With 7 new
                                    // photos the total is 11, so a toast is shown and nothing is
                                    // added.
                                    if (itemsData.size + any.list.size > 10) {
                                        "最多能上传9张图片".toast()
                                    } else {
                                        if (itemsData.size + any.list.size == 10) any.list.removeAt(toCheck)
                                        any.list.addAll(toCheck, itemsData)
                                        // Files are recorded only when they were inserted; submit
                                        // later keeps those still present in a slot.
                                        pictureFiles.addAll(toAddPictures)
                                    }
                                }
                            }
                        } }
                        // Rebinds the whole grid row after its slots change.
                        thirdAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Shows the loading state, then hands the files and this fragment to RecordInfoUploadTask
     * through postFile.
     */
    fun upload(compress: Boolean, files: ArrayList<File>) {
        showLoading(1)
        postFile(RecordInfoUploadTask(this, files, compress))
    }

    /**
     * Runs on the main thread for a posted RecordImgUploadList. Its items are removed by equality
     * from every upload grid in the adapter, and pictureFiles is left untouched, which is why
     * submit filters against the slots.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteImg(bean: RecordImgUploadList) {
        thirdAdapter.list.forEachIndexed { index, any ->
            if (any is RecordImgUploadList) {
                bean.list?.forEach { toRemove ->
                    any.list?.remove(toRemove)
                }
                thirdAdapter.notifyItemChanged(index)
            }
        }
    }
}
