/*
 * Builds two drop-down filter popups from fixed option lists and reports each tap to the caller
 * through sendPost. Each popup inflates a header layout and fills several horizontal RecyclerViews
 * through MoreAdapter, one list per filter. It preselects the row whose index was passed in, and
 * on a tap it marks only that row, posts a bean carrying every filter index with the tapped one
 * replaced by the row position, then dismisses. Nothing is kept between calls, so the caller must
 * pass the current filter values every time. getColorSerieslistTemp builds the colour rows for the
 * DNA popup.
 */
package com.melrador.simba.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.DnaColorSeries
import com.melrador.simba.api.domain.Label
import com.melrador.simba.fragment.plan.ChangeAllPlanBean
import com.melrador.simba.fragment.plan.ChangeDnaSearchActionBean
import com.melrador.simba.viewholder.PlanHeaderColorItemViewHolder
import com.melrador.simba.viewholder.PlanHeaderItem
import com.melrador.simba.viewholder.PlanHeaderItemViewHolder
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

/**
 * Holds no fields, so every call creates a fresh PopupWindow, view and set of adapters.
 */
object PlanPop {

    /**
     * style, area, price and total are row indexes into the fixed lists built below, while color
     * is a labelId string and colorName its label name. An index outside its list leaves no row of
     * that list selected.
     */
    fun showPlanDNAPop(context: Context?,
                     style: Int,
                     color: String,
                     area: Int,
                     price: Int,
                     total: Int,
                     showAt: View,
                     colorSeriesList: ArrayList<DnaColorSeries>?,
                     colorName: String = "") {
        // Starts as a one-row list; the colour loop below may replace it with a list from
        // getColorSerieslistTemp.
        var colorSeriesListTemp: ArrayList<Label>? = ArrayList()

        val colorAdapter = MoreAdapter()
        val pop = PopupWindow(context)
        // With no background drawable, the inflated layout's own gray_view and select_bg serve as
        // the backdrop, and tapping either dismisses the popup.
        pop.setBackgroundDrawable(null)
        pop.width = ViewGroup.LayoutParams.MATCH_PARENT
        pop.isFocusable = true
        val v = View.inflate(context, R.layout.fragment_plan_dna_header, null)
        v.findViewById<RelativeLayout>(R.id.gray_view).show()
        // This is only the first choice. If colorSeriesList is non-null and not empty, the colour
        // loop below shows or hides color_root again by style, so a style such as 5 ends up
        // hidden.
        if (style == 0) {
            //隐藏色系选择
            v.findViewById<LinearLayout>(R.id.color_root).hide()
        }else{
            v.findViewById<LinearLayout>(R.id.color_root).show()
        }
        //价格
        v.findViewById<LinearLayout>(R.id.price_root).show()
        //总价
        v.findViewById<LinearLayout>(R.id.total_root).show()
        //展开全部
        v.findViewById<RelativeLayout>(R.id.open_all).hide()

        v.findViewById<RelativeLayout>(R.id.gray_view).setOnClickListener { pop.dismiss() }
        v.findViewById<RelativeLayout>(R.id.select_bg).setOnClickListener { pop.dismiss() }


        // 风格选择
        val styleAdapter = MoreAdapter()
        val styleRv = v.findViewById<RecyclerView>(R.id.dna_style_rv)
        styleRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        styleAdapter.register(PlanHeaderItemViewHolder::class.java,
            object : MoreClickListener() {
                // Clears isSelect on every PlanHeaderItem except the tapped one, so the list
                // always shows a single selection.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    styleAdapter.list.forEachIndexed { i, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        styleAdapter.notifyDataSetChanged()
                    }
                    // Choosing "全部" (position 0) also resets the colour filter to id "0" and name
                    // "全部", because colour rows depend on style. Any other style keeps the current
                    // color and colorName, for example tapping position 2 posts style 2 with the
                    // old colour.
                    val changeStyle = ChangeDnaSearchActionBean(false, position, if (position>0) color else "0", area, price, total,   if (position>0) colorName else "全部")
                    sendPost(changeStyle)
                    pop.dismiss()
                }
            })
        styleAdapter.attachTo(styleRv)
        val styleList = arrayListOf(
            PlanHeaderItem("全部"),
            PlanHeaderItem("中式"),
            PlanHeaderItem("欧式"),
            PlanHeaderItem("美式"),
            PlanHeaderItem("现代")
        )
        // The bounds check keeps an out-of-range style from throwing; it just leaves nothing
        // preselected.
        if (style >= 0 && style < styleList.size) {
            styleList[style].isSelect = true
        }
        styleAdapter.loadData(styleList)

        // 色系选择
        colorSeriesListTemp?.clear()
        // This is the fallback list when no series matches the style: a single selected "全部" row
        // with id "0".
        colorSeriesListTemp?.add(Label("0","全部",true))
        colorSeriesList?.let {
            for (item in it) {
                // Maps the style row index to a dnaStyleId: 1 to 7, 2 to 6, 3 to 4, 4 to 5. If
                // several series share the matching id, the last one wins because each match
                // overwrites colorSeriesListTemp.
                when(style){
                    1->{
                        if(item.dnaStyleId == 7){
                            colorSeriesListTemp = getColorSerieslistTemp(item.labelList,color)
                        }
                        v.findViewById<LinearLayout>(R.id.color_root).show()

                    }
                    2->{
                        if(item.dnaStyleId == 6){
                            colorSeriesListTemp = getColorSerieslistTemp(item.labelList,color)
                        }
                        v.findViewById<LinearLayout>(R.id.color_root).show()
                    }
                    3->{
                        if(item.dnaStyleId == 4){
                            colorSeriesListTemp = getColorSerieslistTemp(item.labelList,color)
                        }
                        v.findViewById<LinearLayout>(R.id.color_root).show()
                    }
                    4->{
                        if(item.dnaStyleId == 5){
                            colorSeriesListTemp = getColorSerieslistTemp(item.labelList,color)
                        }
                        v.findViewById<LinearLayout>(R.id.color_root).show()
                    }

                    else -> {
                        v.findViewById<LinearLayout>(R.id.color_root).hide()

                    }
                }
            }
        }
        // The `!!` is needed because the var is reassigned inside the `let` lambda above, which
        // stops Kotlin from smart-casting it to non-null.
        if(colorSeriesListTemp != null)
        {
            colorAdapter.list.clear()
            colorAdapter.loadData(colorSeriesListTemp!!)
        }
        val colorRv = v.findViewById<RecyclerView>(R.id.dna_color_rv)
        colorRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        colorAdapter.register(PlanHeaderColorItemViewHolder::class.java,
            object : MoreClickListener() {
                // A colour tap keeps the current style, area, price and total. Only the colour id
                // and name come from the tapped Label.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    colorAdapter.list.forEachIndexed { i, any ->
                        if (any is Label) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        colorAdapter.notifyDataSetChanged()
                    }
                    // Row 0 is the synthetic "全部" label, so tapping it posts id "0" and name "全部".
                    val colorId = (colorAdapter.list.get(position) as Label).labelId.toString()
                    // This local colorName shadows the method parameter inside the listener only;
                    // the other listeners still post the parameter.
                    val colorName = (colorAdapter.list.get(position) as Label).labelName.toString()
                    val changeColor = ChangeDnaSearchActionBean(false, style,  colorId, area, price, total, colorName)
                    sendPost(changeColor)
                    pop.dismiss()
                }
            })
        colorAdapter.attachTo(colorRv)

        // 面积选择
        val areaAdapter = MoreAdapter()
        val areaRv = v.findViewById<RecyclerView>(R.id.dna_area_rv)
        areaRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        areaAdapter.register(PlanHeaderItemViewHolder::class.java,
            object : MoreClickListener() {
                // The posted area is the row position: tapping "90m²" posts area 2, and every
                // other field keeps the value passed into the method.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    areaAdapter.list.forEachIndexed { i, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        areaAdapter.notifyDataSetChanged()
                    }
                    val changeArea = ChangeDnaSearchActionBean(false, style, color, position, price, total, colorName)
                    sendPost(changeArea)
                    pop.dismiss()
                }
            })
        areaAdapter.attachTo(areaRv)
        val areaList = arrayListOf(
            PlanHeaderItem("全部"), PlanHeaderItem("40m²"),
            PlanHeaderItem("90m²"), PlanHeaderItem("130m²")
        )
        // As with style, an area outside 0..3 leaves no area row selected.
        if (area >= 0 && area < areaList.size) {
            areaList[area].isSelect = true
        }
        areaAdapter.loadData(areaList)


        // 价格选择
        val priceAdapter = MoreAdapter()
        val priceRv = v.findViewById<RecyclerView>(R.id.dna_price_rv)
        priceRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        priceAdapter.register(PlanHeaderItemViewHolder::class.java,
            object : MoreClickListener() {
                // Posts the tapped price row index in the price slot and keeps every other value
                // from the method's arguments.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    priceAdapter.list.forEachIndexed { i, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        priceAdapter.notifyDataSetChanged()
                    }
                    val changePrice = ChangeDnaSearchActionBean(false, style, color, area, position, total, colorName)
                    sendPost(changePrice)
                    pop.dismiss()
                }
            })
        priceAdapter.attachTo(priceRv)
        // Row positions 0..5 are the values posted as price, so "全部" is 0 and "3000以上" is 5.
        val priceList = arrayListOf(
            PlanHeaderItem("全部"), PlanHeaderItem("1500以下"),
            PlanHeaderItem("1500-2000"), PlanHeaderItem("2000-2500"), PlanHeaderItem("2500-3000"), PlanHeaderItem("3000以上")
        )
        if (price >= 0 && price < priceList.size) {
            priceList[price].isSelect = true
        }
        priceAdapter.loadData(priceList)

        // 总价选择
        val totalAdapter = MoreAdapter()
        val totalRv = v.findViewById<RecyclerView>(R.id.dna_total_rv)
        totalRv.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        totalAdapter.register(PlanHeaderItemViewHolder::class.java,
            object : MoreClickListener() {
                // Posts the tapped total row index in the total slot and keeps every other value
                // from the method's arguments.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    totalAdapter.list.forEachIndexed { i, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        totalAdapter.notifyDataSetChanged()
                    }
                    val changeTotal = ChangeDnaSearchActionBean(false, style, color, area, price, position, colorName)
                    sendPost(changeTotal)
                    pop.dismiss()
                }
            })
        totalAdapter.attachTo(totalRv)
        // Row positions 0..5 become the posted total, for example "15W-20W" is 3.
        val totalList = arrayListOf(
            PlanHeaderItem("全部"), PlanHeaderItem("10W以下"),
            PlanHeaderItem("10W-15W"), PlanHeaderItem("15W-20W"),PlanHeaderItem("20W-30W"),PlanHeaderItem("30W以上")
        )
        if (total >= 0 && total < totalList.size) {
            totalList[total].isSelect = true
        }
        totalAdapter.loadData(totalList)

        // The content view is set only after every RecyclerView has its adapter and data, then the
        // popup is anchored below showAt.
        pop.contentView = v
        pop.showAsDropDown(showAt)
    }


    /**
     * 推荐方案快速选择
     */
    fun showAllPlanPop(context: Context?,
                     price: Int,
                     style: Int,
                     size: Int,
                     room: Int,
                     showAt: View) {
        // Follows the same pattern as showPlanDNAPop but posts ChangeAllPlanBean. The bean takes
        // (flag, price, style, room, size), while this method takes (price, style, size, room), so
        // argument order matters when changing either.
        val pop = PopupWindow(context)
        pop.setBackgroundDrawable(null)
        pop.width = ViewGroup.LayoutParams.MATCH_PARENT
        pop.isFocusable = true
        val v = View.inflate(context, R.layout.fragment_plan_all_header, null)
        // As in the DNA popup, gray_view is shown and, together with select_bg, dismisses the
        // popup when tapped.
        v.findViewById<RelativeLayout>(R.id.gray_view).show()
        //房间数量
        v.findViewById<LinearLayout>(R.id.room_root).show()
        //风格
        v.findViewById<LinearLayout>(R.id.style_root).show()

        v.findViewById<RelativeLayout>(R.id.gray_view).setOnClickListener { pop.dismiss() }
        v.findViewById<RelativeLayout>(R.id.select_bg).setOnClickListener { pop.dismiss() }
        // open_all is hidden so the popup opens showing every filter row.
        v.findViewById<RelativeLayout>(R.id.open_all).hide()
        // 风格选择
        val styleAdapter = MoreAdapter()
        val styleRv = v.findViewById<RecyclerView>(R.id.all_style_rv)
        styleRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        styleAdapter.register(PlanHeaderItemViewHolder::class.java,
            object : MoreClickListener() {
                // A style tap posts the tapped position in the style slot with the current price,
                // room and size.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    styleAdapter.list.forEachIndexed { i, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        styleAdapter.notifyDataSetChanged()
                    }
                    val changeStyle = ChangeAllPlanBean(false,price, position, room, size)
                    sendPost(changeStyle)
                    pop.dismiss()
                }
            })
        styleAdapter.attachTo(styleRv)
        val styleList = arrayListOf(
            PlanHeaderItem("全部"),
            PlanHeaderItem("中式"),
            PlanHeaderItem("欧式"),
            PlanHeaderItem("美式"),
            PlanHeaderItem("现代")
        )
        // The bounds check keeps an out-of-range style from throwing; it just leaves no style row
        // selected.
        if (style >= 0 && style < styleList.size) {
            styleList[style].isSelect = true
        }
        styleAdapter.loadData(styleList)

        // 价格选择
        val priceAdapter = MoreAdapter()
        val priceRv = v.findViewById<RecyclerView>(R.id.all_price_rv)
        priceRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        priceAdapter.register(PlanHeaderItemViewHolder::class.java,
            object : MoreClickListener() {
                // A price tap posts the tapped position in the price slot. These rows use the 10w
                // ranges below, not the DNA popup's price rows.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    priceAdapter.list.forEachIndexed { i, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        priceAdapter.notifyDataSetChanged()
                    }
                    val changePrice = ChangeAllPlanBean(false, position, style, room, size)
                    sendPost(changePrice)
                    pop.dismiss()
                }
            })
        priceAdapter.attachTo(priceRv)
        val priceList = arrayListOf(
            PlanHeaderItem("全部"), PlanHeaderItem("10w以下"),
            PlanHeaderItem("10w-15w"), PlanHeaderItem("15w-20w"),PlanHeaderItem("20w-30w"),PlanHeaderItem("30w以上")
        )
        // The bounds check keeps an out-of-range price from throwing; it just leaves no price row
        // selected.
        if (price >= 0 && price < priceList.size) {
            priceList[price].isSelect = true
        }
        priceAdapter.loadData(priceList)

        // 房间选择
        val roomAdapter = MoreAdapter()
        val roomRv = v.findViewById<RecyclerView>(R.id.all_room_rv)
        roomRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        roomAdapter.register(PlanHeaderItemViewHolder::class.java,
            object : MoreClickListener() {
                // A room tap posts the tapped position, 0..7, in the room slot with the other
                // three values unchanged.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    roomAdapter.list.forEachIndexed { i, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        roomAdapter.notifyDataSetChanged()
                    }
                    val changeRoom = ChangeAllPlanBean(false, price, style, position, size)
                    sendPost(changeRoom)
                    pop.dismiss()
                }
            })
        roomAdapter.attachTo(roomRv)
        // There are eight rows, so a room index of 8 or more preselects nothing. Position 7 is
        // "六室以上".
        val roomList = arrayListOf(
            PlanHeaderItem("全部"),
            PlanHeaderItem("一室"),
            PlanHeaderItem("两室"),
            PlanHeaderItem("三室"),
            PlanHeaderItem("四室"),
            PlanHeaderItem("五室"),
            PlanHeaderItem("六室"),
            PlanHeaderItem("六室以上")
        )
        if (room >= 0 && room < roomList.size) {
            roomList[room].isSelect = true
        }
        roomAdapter.loadData(roomList)


        // 尺寸选择
        val sizeAdapter = MoreAdapter()
        val sizeRv = v.findViewById<RecyclerView>(R.id.all_size_rv)
        sizeRv.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        sizeAdapter.register(PlanHeaderItemViewHolder::class.java,
            object : MoreClickListener() {
                // A size tap posts the tapped position in the last bean slot, for example
                // "100-120m²" is 3.
                override fun onItemClick(view: View, position: Int) {
                    // 只选中被点击的一项
                    sizeAdapter.list.forEachIndexed { i, any ->
                        if (any is PlanHeaderItem) {
                            any.isSelect = position == i
                        }
                        // 更新数据
                        sizeAdapter.notifyDataSetChanged()
                    }
                    val changeSize = ChangeAllPlanBean(false, price, style, room, position)
                    sendPost(changeSize)
                    pop.dismiss()
                }
            })
        sizeAdapter.attachTo(sizeRv)
        val sizeList = arrayListOf(
            PlanHeaderItem("全部"), PlanHeaderItem("80m²以下"),
            PlanHeaderItem("80-100m²"), PlanHeaderItem("100-120m²"),PlanHeaderItem("120m²以上")
        )
        // The bounds check keeps an out-of-range size from throwing; it just leaves no size row
        // selected.
        if (size >= 0 && size < sizeList.size) {
            sizeList[size].isSelect = true
        }
        sizeAdapter.loadData(sizeList)
        pop.contentView = v
        pop.showAsDropDown(showAt)
    }

    /**
     * Returns a new list made of a leading "全部" row with id "0", then every Label of
     * colorSeriesList. It sets isSelect on those same Label objects in place, so the caller's list
     * is changed too. A null list gives only the selected "全部" row.
     */
    fun getColorSerieslistTemp(colorSeriesList:ArrayList<Label>?,color:String = ""):ArrayList<Label>
    {
        var colorSeriesListTemp: ArrayList<Label> = ArrayList()
        colorSeriesListTemp.clear()
        colorSeriesListTemp.add(Label("0","全部",true))
        colorSeriesList?.let{
            // Example: color "12" and labels "11", "12" give an unselected "全部", "11" unselected
            // and "12" selected. With no match, "全部" stays the only selected row.
            for (label in colorSeriesList) {
                if (label.labelId == color) {
                    // Clearing before re-adding keeps exactly one "全部" row even if several labels
                    // match color.
                    colorSeriesListTemp.clear()
                    colorSeriesListTemp.add(Label("0", "全部",false))
                    label.isSelect = true
                } else{
                    label.isSelect = false
                }
            }
        }
        // The labels are added after the loop, so the order is always "全部" first, then the input
        // order.
        colorSeriesList?.let{
            colorSeriesListTemp.addAll(it)
        }
        return colorSeriesListTemp
    }
}
