/*
 * Shows four horizontal single-choice filter rows (style, price, room and size), each backed by
 * its own MoreAdapter of PlanHeaderItem entries. Tapping an item selects only that item, stores
 * its index in the matching field and posts all four indices together as a ChangeAllPlanBean
 * through EventBus. changeHeander receives the same bean type on the main thread and moves every
 * row's selection to the bean's indices, skipping beans whose from flag is set. The room and style
 * rows can be revealed with open_all and collapsed again with hideTop; the EventBus subscription
 * runs from onCreateView until onDestroy.
 */
package com.melrador.simba.fragment.plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.viewholder.PlanHeaderItem
import com.melrador.simba.viewholder.PlanHeaderItemViewHolder
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 全部方案头部
 */
class AllPlanHeaderFrg: BaseFragment() {

    /**
     * Root view built in onCreateView; hideTop and changeHeander's rows depend on it, so calling
     * hideTop before onCreateView throws on this lateinit field.
     */
    lateinit var inflate: View

    /**
     * One adapter per row; the order of items loaded into each list fixes what each index in the
     * fields below means.
     */
    private val styleAdapter = MoreAdapter()
    private val roomAdapter = MoreAdapter()
    private val priceAdapter = MoreAdapter()
    private val sizeAdapter = MoreAdapter()

    /**
     * Selected index per row, where 0 is always the leading "全部" entry; sendChange posts these
     * four values as they stand.
     */
    var price = 0
    var style = 0
    var room = 0
    var size = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here so changeHeander receives ChangeAllPlanBean events; onDestroy
        // unregisters.
        registerEventBus()

        inflate = View.inflate(activity, R.layout.fragment_plan_all_header, null)

        // Expands the header by showing the room and style rows and hiding this button itself;
        // hideTop reverses all three steps.
        inflate.findViewById<RelativeLayout>(R.id.open_all).setOnClickListener {
            inflate.findViewById<LinearLayout>(R.id.room_root).show()
            inflate.findViewById<LinearLayout>(R.id.style_root).show()
            inflate.findViewById<RelativeLayout>(R.id.open_all).hide()
        }

        // 初始化rv
        styleAdapter.run {
            // 设置rv
            inflate.findViewById<RecyclerView>(R.id.all_style_rv).run {
                // Each filter row scrolls horizontally, not reversed.
                layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            }
            // 注册 Item
            register(PlanHeaderItemViewHolder::class.java, object : MoreClickListener() {
                // position is the tapped item's adapter index; the loop sets isSelect true only at
                // that index, so exactly one item stays selected. Example: tapping "欧式" gives
                // position 2, making style 2 and clearing items 0, 1, 3 and 4.
                override fun onItemClick(view: View, position: Int) {
                    list.forEachIndexed { index, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == index
                        }
                        notifyDataSetChanged()
                    }
                    style = position
                    sendChange()
                }
            })
            // 绑定 RecyclerView
            attachTo(inflate.findViewById(R.id.all_style_rv))
            // 加载数据
            list.clear()
            // Style indices: 0 全部 (selected at start), 1 中式, 2 欧式, 3 美式, 4 现代.
            loadData(arrayListOf(
                    PlanHeaderItem("全部", true),
                    PlanHeaderItem("中式"),
                    PlanHeaderItem("欧式"),
                    PlanHeaderItem("美式"),
                    PlanHeaderItem("现代")
            ))
        }
        // 初始化rv
        priceAdapter.run {
            // 设置rv
            inflate.findViewById<RecyclerView>(R.id.all_price_rv).run {
                layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            }
            // 注册 Item
            register(PlanHeaderItemViewHolder::class.java, object : MoreClickListener() {
                // Same single-choice handling as the style row; tapping "15w-20w" sets price to 3.
                override fun onItemClick(view: View, position: Int) {
                    list.forEachIndexed { index, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == index
                        }
                        notifyDataSetChanged()
                    }
                    price = position
                    sendChange()
                }
            })
            // 绑定 RecyclerView
            attachTo(inflate.findViewById(R.id.all_price_rv))
            // 加载数据
            list.clear()
            // Price indices 0 to 5, with 0 as 全部 and 5 as 30w以上.
            loadData(arrayListOf(
                    PlanHeaderItem("全部", true),
                    PlanHeaderItem("10w以下"),
                    PlanHeaderItem("10w-15w"),
                    PlanHeaderItem("15w-20w"),
                    PlanHeaderItem("20w-30w"),
                    PlanHeaderItem("30w以上")
            ))
        }
        // 初始化rv
        roomAdapter.run {
            // 设置rv
            inflate.findViewById<RecyclerView>(R.id.all_room_rv).run {
                layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            }
            // 注册 Item
            register(PlanHeaderItemViewHolder::class.java, object : MoreClickListener() {
                // Same single-choice handling; tapping "三室" sets room to 3.
                override fun onItemClick(view: View, position: Int) {
                    list.forEachIndexed { index, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == index
                        }
                        notifyDataSetChanged()
                    }
                    room = position
                    sendChange()
                }
            })
            // 绑定 RecyclerView
            attachTo(inflate.findViewById(R.id.all_room_rv))
            // 加载数据
            list.clear()
            // Room indices 0 to 7, with 7 as 六室以上.
            loadData(arrayListOf(
                    PlanHeaderItem("全部", true),
                    PlanHeaderItem("一室"),
                    PlanHeaderItem("两室"),
                    PlanHeaderItem("三室"),
                    PlanHeaderItem("四室"),
                    PlanHeaderItem("五室"),
                    PlanHeaderItem("六室"),
                    PlanHeaderItem("六室以上")
            ))
        }
        // 初始化rv
        sizeAdapter.run {
            // 设置rv
            inflate.findViewById<RecyclerView>(R.id.all_size_rv).run {
                layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            }
            // 注册 Item
            register(PlanHeaderItemViewHolder::class.java, object : MoreClickListener() {
                // Same single-choice handling; tapping "100-120m²" sets size to 3.
                override fun onItemClick(view: View, position: Int) {
                    list.forEachIndexed { index, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == index
                        }
                        notifyDataSetChanged()
                    }
                    size = position
                    sendChange()
                }
            })
            // 绑定 RecyclerView
            attachTo(inflate.findViewById(R.id.all_size_rv))
            // 加载数据
            list.clear()
            // Size indices 0 to 4, with 0 as 全部 and 4 as 120m²以上.
            loadData(arrayListOf(
                    PlanHeaderItem("全部", true),
                    PlanHeaderItem("80m²以下"),
                    PlanHeaderItem("80-100m²"),
                    PlanHeaderItem("100-120m²"),
                    PlanHeaderItem("120m²以上")
            ))
        }

        // Returned view is the same object kept in inflate, so later lookups find these rows.
        return inflate
    }

    /**
     * Posts the whole current selection rather than only the row that changed, so a receiver
     * always gets all four indices at once.
     */
    fun sendChange() {
        sendPost(ChangeAllPlanBean(price = price, style = style, room = room, size = size))
    }

    /**
     * Runs on the main thread because it changes adapter data and refreshes the lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeHeander(bean: ChangeAllPlanBean) {
        // Beans with from set are ignored; any other bean overwrites all four local indices.
        if (bean.from) {
            return
        }
        price = bean.price
        style = bean.style
        size = bean.size
        room = bean.room

        // Marks an item selected only where its index equals the new value; an index at or past
        // the list's size leaves every item in that row unselected.
        priceAdapter.list.forEachIndexed { index, any ->
            if (any is PlanHeaderItem) {
                any.isSelect = index == price
            }
        }
        // Refreshes the row so the changed isSelect flags are redrawn.
        priceAdapter.notifyDataSetChanged()

        styleAdapter.list.forEachIndexed { index, any ->
            if (any is PlanHeaderItem) {
                any.isSelect = index == style
            }
        }
        styleAdapter.notifyDataSetChanged()

        sizeAdapter.list.forEachIndexed { index, any ->
            if (any is PlanHeaderItem) {
                any.isSelect = index == size
            }
        }
        sizeAdapter.notifyDataSetChanged()

        roomAdapter.list.forEachIndexed { index, any ->
            if (any is PlanHeaderItem) {
                any.isSelect = index == room
            }
        }
        roomAdapter.notifyDataSetChanged()
    }

    /**
     * Collapses the header to the price and size rows and shows open_all again, so a tap can
     * reopen the hidden rows.
     */
    fun hideTop() {
        inflate.findViewById<LinearLayout>(R.id.room_root).hide()
        inflate.findViewById<LinearLayout>(R.id.style_root).hide()
        inflate.findViewById<RelativeLayout>(R.id.open_all).show()
    }

    override fun onDestroy() {
        // Unregisters before the base class's onDestroy, so no further ChangeAllPlanBean reaches
        // changeHeander.
        unRegisterEventBus()
        super.onDestroy()
    }
}
