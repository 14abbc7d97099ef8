/*
 * Builds a filter header of five horizontal tab rows (style, color, area, price, total), each
 * backed by its own MoreAdapter. The style, area, price and total rows use fixed item lists, while
 * the color row is filled from color series that PlanViewModel loads. Tapping a tab updates the
 * matching field and sends a ChangeDnaSearchActionBean carrying all filter values through
 * sendPost. Choosing a style also swaps the color row to the labels of the series mapped to that
 * style. The EventBus subscriber changeHeander runs the other way: it copies incoming values into
 * the fields and re-marks the selected tab in every row.
 */
package com.melrador.simba.fragment.plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.DnaColorSeries
import com.melrador.simba.api.domain.Label
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.utils.PlanPop
import com.melrador.simba.viewholder.PlanHeaderColorItemViewHolder
import com.melrador.simba.viewholder.PlanHeaderItem
import com.melrador.simba.viewholder.PlanHeaderItemViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DNAHeaderFrg : BaseFragment() {
    /**
     * Index of the tapped tab in the style row, from 0 to 4, where 0 is the first entry; the style
     * click handler maps it to a series' dnaStyleId.
     */
    var style: Int = 0
    /**
     * The labelId of the chosen color, kept as a string; "0" matches the leading label that the
     * observer adds, and it is forced back to "0" whenever style 0 is chosen.
     */
    var color: String = "0"
    /**
     * Area, price and total hold the tapped index in their fixed lists and are posted as that raw
     * index.
     */
    var area: Int = 0
    var price: Int = 0
    var total: Int = 0

    lateinit var inflate: View

    lateinit var planViewModel: PlanViewModel

    /**
     * Registering here pairs with the unregister in onDestroy, so changeHeander can receive events
     * while the fragment exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerEventBus()
        // inflate is lateinit and every init method looks up its RecyclerViews through it, so it
        // must be assigned before initView runs.
        inflate = View.inflate(activity, R.layout.fragment_plan_dna_header, null)
        initView()
        return inflate
    }

    /**
     * The tab rows are set up first; initViewModel must come before loadColorData, because
     * loadColorData dereferences the lateinit planViewModel.
     */
    private fun initView() {
        initDnaStyle()
        initDnaColor()
        initDnaArea()
        initDnaPrice()
        initDnaTotal()
        initViewModel()
        loadColorData()
    }

    private fun initViewModel() {
        planViewModel = ViewModelProviders.of(this)[PlanViewModel::class.java]
        // Uses the fragment as lifecycle owner; a null list is ignored and leaves the current
        // color row unchanged.
        planViewModel.colorSeriesList.observe(this, Observer{
            if(it!=null){
                // Keeps the full series list so that later style clicks can pick the labels of one
                // series from it.
                colorSeriesList?.clear()
                colorSeriesList?.addAll(it)

                // Rebuilds the color row as one leading selected label with id "0", followed by
                // the labels of every series in order; for example, two series with 3 and 2 labels
                // give 6 entries.
                colorSerieslistTemp?.clear()
                colorSerieslistTemp?.add(Label("0", "全部",true))
                it!!.forEach { item1 ->
                    item1!!.labelList?.let { it1 -> colorSerieslistTemp?.addAll(it1) }
                }
                colorSerieslistTemp?.let {
                    // Clears the color adapter and loads the rebuilt list into it.
                    colorAdapter.apply { list.clear() }.loadData(it)
                } }
        })


    }

    private fun loadColorData() {
        // Only starts the request; the result reaches the color row through the observer set up in
        // initViewModel.
        planViewModel!!.getColorSeriesList_2()
    }
    /**
     * Although styleAdapter is declared here and the other adapters at the end of the class, all
     * property initializers run at construction, before onCreateView uses them.
     */
    val styleAdapter = MoreAdapter()
    private fun initDnaStyle() {

        val ruleAdapter = styleAdapter

        inflate.findViewById<RecyclerView>(R.id.dna_style_rv).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
            .run {
                ruleAdapter.register(PlanHeaderItemViewHolder::class.java, object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // Marks only the tapped item as selected and clears every other one.
                        ruleAdapter.list.forEachIndexed { index, any ->
                            if (any is PlanHeaderItem) any.isSelect = position == index
                            ruleAdapter.notifyDataSetChanged()

                        }
                        // The position becomes style directly, so the order of the fixed list
                        // below decides the dnaStyleId mapping.
                        style = position
                        // Posts before the color row is rebuilt. Style 0 sends color "0" with the
                        // name "全部". Any other style sends the current color, which can still
                        // belong to the series of the style chosen before.
                        ChangeDnaSearchActionBean(false,style,if (style > 0) color else "0",area,price,total,if (style > 0) colorName else "全部").sendPost()
                        // Each style tab takes the colors of the series with its DNA style id
                        colorSeriesList?.forEach {
                            // Tab 1 maps to dnaStyleId 7, 2 to 6, 3 to 4 and 4 to 5; for example,
                            // tapping position 3 takes the labels of the series whose dnaStyleId
                            // is 4. If several series match, the last one wins; if none match, the
                            // temp list stays as it was.
                            when(style){
                                1 -> {
                                    if (it.dnaStyleId == 7) {
                                        colorSerieslistTemp =
                                            PlanPop.getColorSerieslistTemp(
                                                it.labelList,
                                                color
                                            )
                                    }
                                    // The color row is shown only while the price row is visible.
                                    if(inflate.findViewById<LinearLayout>(R.id.price_root).visibility == View.VISIBLE) {
                                        inflate.findViewById<LinearLayout>(R.id.color_root).show()
                                    }
                                }
                                2 -> {
                                    if (it.dnaStyleId == 6) {
                                        colorSerieslistTemp =
                                            PlanPop.getColorSerieslistTemp(
                                                it.labelList,
                                                color
                                            )
                                    }
                                    if(inflate.findViewById<LinearLayout>(R.id.price_root).visibility == View.VISIBLE) {
                                        inflate.findViewById<LinearLayout>(R.id.color_root).show()
                                    }
                                }
                                3 -> {
                                    if (it.dnaStyleId == 4) {
                                        colorSerieslistTemp =
                                            PlanPop.getColorSerieslistTemp(
                                                it.labelList,
                                                color
                                            )
                                    }
                                    if(inflate.findViewById<LinearLayout>(R.id.price_root).visibility == View.VISIBLE) {
                                        inflate.findViewById<LinearLayout>(R.id.color_root).show()
                                    }
                                }
                                4 -> {
                                    if (it.dnaStyleId == 5) {
                                        colorSerieslistTemp =
                                            PlanPop.getColorSerieslistTemp(
                                                it.labelList,
                                                color
                                            )
                                    }
                                    if(inflate.findViewById<LinearLayout>(R.id.price_root).visibility == View.VISIBLE) {
                                        inflate.findViewById<LinearLayout>(R.id.color_root).show()
                                    }
                                }
                                else -> {
                                    // For style 0, hides the color row and clears the color
                                    // selection. This runs once per series, so with an empty
                                    // series list it does not run at all.
                                    inflate.findViewById<LinearLayout>(R.id.color_root).hide()
                                    color = "0"
                                    colorName = ""
                                }
                            }
                        }
                        // Reloads the color row from the temp list; after a style 0 tap this is
                        // the last list built, since style 0 does not replace it.
                        colorSerieslistTemp?.let {
                            colorAdapter.apply { list.clear() }.loadData(it)
                        }
                    }
                })
                // The view holder and its click listener are registered on the adapter before it
                // is attached to the RecyclerView.
                ruleAdapter.attachTo(inflate.findViewById<RecyclerView>(R.id.dna_style_rv))
            }
            .run {
                // The first entry starts selected, which matches the initial style value of 0.
                ruleAdapter.apply { list.clear() }.loadData(
                    arrayListOf(
                        PlanHeaderItem("全部", true),
                        PlanHeaderItem("中式", false),
                        PlanHeaderItem("欧式", false),
                        PlanHeaderItem("美式", false),
                        PlanHeaderItem("现代", false)
                    )
                )
            }
    }

    /**
     * Holds the series last delivered by the view model; colorSerieslistTemp holds the labels
     * currently shown in the color row, and a style click can replace it with a new list object.
     */
    var colorSeriesList :ArrayList<DnaColorSeries>? = ArrayList()
    var colorSerieslistTemp :ArrayList<Label>? = ArrayList()
    /**
     * The name of the chosen label. It is posted with each event, but changeHeander does not
     * update it.
     */
    var colorName: String = ""
    private fun initDnaColor() {
        val ruleAdapter = colorAdapter

        inflate.findViewById<RecyclerView>(R.id.dna_color_rv).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
            .run {
                ruleAdapter.register(PlanHeaderColorItemViewHolder::class.java, object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // Taps on items that are not a Label are ignored.
                        if( colorAdapter.list[position] is  Label){
                            ruleAdapter.list.forEachIndexed { index, any ->
                                if (any is Label) any.isSelect = position == index
                                ruleAdapter.notifyDataSetChanged()
                            }
                            // Both values are read from the tapped Label and then posted together
                            // with the current values of the other four rows.
                            color = (  colorAdapter.list[position] as Label).labelId.toString()
                            colorName = (  colorAdapter.list[position] as Label).labelName.toString()
                            ChangeDnaSearchActionBean(false,style,color,area,price,total,colorName).sendPost()
                        }
                    }

                })
                ruleAdapter.attachTo(inflate.findViewById<RecyclerView>(R.id.dna_color_rv))
            }
    }


    private fun initDnaArea() {
        val ruleAdapter = areaAdapter

        inflate.findViewById<RecyclerView>(R.id.dna_area_rv).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
            .run {
                ruleAdapter.register(PlanHeaderItemViewHolder::class.java, object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        ruleAdapter.list.forEachIndexed { index, any ->
                            if (any is PlanHeaderItem) any.isSelect = position == index
                            ruleAdapter.notifyDataSetChanged()
                        }
                        // For example, tapping "90m²" at index 2 sets area to 2.
                        area = position
                        ChangeDnaSearchActionBean(false,style,color,area,price,total,colorName).sendPost()
                    }

                })
                ruleAdapter.attachTo(inflate.findViewById<RecyclerView>(R.id.dna_area_rv))
            }
            .run {
                // The list order fixes the area values: 0 is all areas, and 1 to 3 are the three
                // sizes.
                ruleAdapter.apply { list.clear() }.loadData(
                    arrayListOf(
                        PlanHeaderItem("全部", true),
                        PlanHeaderItem("40m²", false),
                        PlanHeaderItem("90m²", false),
                        PlanHeaderItem("130m²", false)
                    )
                )
            }
    }


    private fun initDnaPrice() {
        val ruleAdapter = priceAdapter

        inflate.findViewById<RecyclerView>(R.id.dna_price_rv).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
            .run {
                ruleAdapter.register(PlanHeaderItemViewHolder::class.java, object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        ruleAdapter.list.forEachIndexed { index, any ->
                            if (any is PlanHeaderItem) any.isSelect = position == index
                            ruleAdapter.notifyDataSetChanged()
                        }
                        // The index runs from 0 to 5 over the price bands below, with 0 meaning
                        // all bands.
                        price = position
                        ChangeDnaSearchActionBean(false,style,color,area,price,total,colorName).sendPost()
                    }

                })
                ruleAdapter.attachTo(inflate.findViewById<RecyclerView>(R.id.dna_price_rv))
            }
            .run {
                ruleAdapter.apply { list.clear() }.loadData(
                    arrayListOf(
                        PlanHeaderItem("全部", true),
                        PlanHeaderItem("1500以下", false),
                        PlanHeaderItem("1500-2000", false),
                        PlanHeaderItem("2000-2500", false),
                        PlanHeaderItem("2500-3000", false),
                        PlanHeaderItem("3000以上", false)

                    )
                )
            }
    }


    private fun initDnaTotal() {

        val ruleAdapter = totalAdapter

        inflate.findViewById<RecyclerView>(R.id.dna_total_rv).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
            .run {
                ruleAdapter.register(PlanHeaderItemViewHolder::class.java, object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        ruleAdapter.list.forEachIndexed { index, any ->
                            if (any is PlanHeaderItem) any.isSelect = position == index
                            ruleAdapter.notifyDataSetChanged()
                        }
                        // The index runs from 0 to 5 over the total bands below, with 0 meaning
                        // all bands.
                        total = position
                        ChangeDnaSearchActionBean(false,style,color,area,price,total,colorName).sendPost()
                    }

                })
                ruleAdapter.attachTo(inflate.findViewById<RecyclerView>(R.id.dna_total_rv))
            }
            .run {
                ruleAdapter.apply { list.clear() }.loadData(
                    arrayListOf(
                        PlanHeaderItem("全部", true),
                        PlanHeaderItem("10W以下", false),
                        PlanHeaderItem("10W-15W", false),
                        PlanHeaderItem("15W-20W", false),
                        PlanHeaderItem("20W-30W", false),
                        PlanHeaderItem("30W以上", false)

                    )
                )
            }
    }
    /**
     * Receives on the main thread, because it changes adapter state and calls
     * notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeHeander(bean: ChangeDnaSearchActionBean) {
        // Only events whose from flag is false are applied; the click handlers here also send
        // false.
        if (!bean.from) {
            this.style = bean.style
            this.color = bean.color
            this.area = bean.area
            this.price = bean.price
            this.total = bean.total
            // Style, area, price and total re-select by list index, so an index past the end of a
            // list leaves no item selected.
            styleAdapter.list.forEachIndexed { index, any ->
                if (any is PlanHeaderItem) any.isSelect = index == style
            }
            styleAdapter.notifyDataSetChanged()
            // The color row matches by labelId instead of by position; for example, color "0"
            // selects the leading label when the current list contains it.
            colorAdapter.list.forEachIndexed { _, any ->
                if (any is Label) any.isSelect = any.labelId == color
            }
            colorAdapter.notifyDataSetChanged()

            areaAdapter.list.forEachIndexed { index, any ->
                if (any is PlanHeaderItem) any.isSelect = index == area
            }
            areaAdapter.notifyDataSetChanged()

            priceAdapter.list.forEachIndexed { index, any ->
                if (any is PlanHeaderItem) any.isSelect = index == price
            }
            priceAdapter.notifyDataSetChanged()
            totalAdapter.list.forEachIndexed { index, any ->
                if (any is PlanHeaderItem) any.isSelect = index == total
            }
            totalAdapter.notifyDataSetChanged()
        }
    }
    override fun onDestroy() {
        // Unregisters before the superclass teardown, which balances the registration made in
        // onCreateView.
        unRegisterEventBus()
        super.onDestroy()
    }
    /**
     * These adapters live as long as the fragment object, so their lists outlast any single view
     * inflation.
     */
    val colorAdapter = MoreAdapter()
    val areaAdapter = MoreAdapter()
    val priceAdapter = MoreAdapter()
    val totalAdapter = MoreAdapter()


}
