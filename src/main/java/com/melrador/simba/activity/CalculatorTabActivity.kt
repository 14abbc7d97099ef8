/*
 * Shows two calculator tabs in a pager above a panel with one customer order's amounts and payment
 * solutions. loadProject reads the customer id from the intent and asks InfoRecordViewModel for
 * that customer's orders. The order-list observer either picks the only order or opens a bottom
 * dialog hosting RecordOrderFrg. A chosen order goes through loadOrderInfo to CalculatorViewModel,
 * whose response observer fills the amount fields and the shared MoreAdapter. The EventBus
 * registration, active between onCreate and onDestroy, lets a posted Order choose the order
 * through cancel.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.melrador.commonlib.adapter.BaseFragmentPagerAdapter
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.showSafeX
import com.melrador.saasapp.R
import com.melrador.simba.api.SingleRunner
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.api.domain.OrderNumRequest
import com.melrador.simba.fragment.BottomDialog
import com.melrador.simba.fragment.RecordOrderFrg
import com.melrador.simba.fragment.calculator.CalculatorEquityFragment
import com.melrador.simba.fragment.calculator.CalculatorLoanFragment
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.viewholder.CalculatorSolutionOneViewHolder
import com.melrador.simba.viewholder.CalculatorSolutionViewHolder
import com.melrador.simba.viewmodel.CalculatorViewModel
import com.melrador.simba.viewmodel.InfoRecordViewModel
import com.melrador.simba.widget.NormalDialog
import com.werb.library.MoreAdapter

import kotlinx.android.synthetic.main.activity_calculator_tab.*
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalculatorTabActivity : BaseActivity() {
    /**
     * Shared by loadSolution, which binds it to solution_list, and by the calculation-response
     * observer, which replaces its data; the local adapter in initPagerView shadows it.
     */
    private val adapter = MoreAdapter()

    fun closeTabBar() {
        findViewById<AppBarLayout>(R.id.appbar).setExpanded(false)
    }

    /**
     * Titles and fragments are paired by index, and TagAdapter reads titleList[position], so both
     * lists must keep the same length and order.
     */
    private fun initPagerView() {
        val titleList = ArrayList<String>()
        titleList.add("权益计算")
        titleList.add("贷款计算")
        val list = ArrayList<Fragment>()
        list.add(CalculatorEquityFragment())
        list.add(CalculatorLoanFragment())
        record_tab_tl.setupWithViewPager(record_tab_vp)
        val adapter = TagAdapter(supportFragmentManager, titleList, list)
        record_tab_vp.adapter = adapter

    }

    companion object {
        /**
         * A null context makes this a no-op. A null id makes loadProject read the default 0 and
         * finish the activity.
         */
        fun start(context: Context?, customerUserUserId: Long?) {
            context?.startActivity(Intent(context, CalculatorTabActivity::class.java).putExtra("customerUserUserId", customerUserUserId))
        }
    }


    /**
     * Supplies tab titles from the list it was given; the page fragments go to
     * BaseFragmentPagerAdapter.
     */
    class TagAdapter(fm: FragmentManager, private val titleList: ArrayList<String>, frgList: ArrayList<Fragment>) : BaseFragmentPagerAdapter(fm, frgList) {
        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }
    }


    private lateinit var infoRecordViewModel: InfoRecordViewModel
    private lateinit var calculatorViewModel: CalculatorViewModel
    /**
     * Only cancel writes this, storing an empty string when the posted order has no number.
     */
    private var selectOrderNum = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator_tab)
        // Needed for cancel to receive events; onDestroy unregisters before super.onDestroy.
        registerEventBus()
        //title
        title_tl.showBack()
        title_tl.setTitle("款项计算器")
        initPagerView()
        initView()
        loadSolution()
        // Must run before loadProject, which uses the lateinit infoRecordViewModel.
        initViewModel()
        loadProject()
    }

    private fun loadSolution() {

        val mlayoutManager = LinearLayoutManager(this)
        solution_list.layoutManager = mlayoutManager
        solution_list.adapter = adapter
        // Both view holder types are registered, so the adapter can bind either kind of solution
        // item.
        adapter.register(CalculatorSolutionViewHolder::class.java)
        adapter.register(CalculatorSolutionOneViewHolder::class.java)
        adapter.attachTo(solution_list)


    }

    override fun onDestroy() {
        unRegisterEventBus()
        super.onDestroy()
    }

    private fun initViewModel() {
        infoRecordViewModel = ViewModelProviders.of(this).get(InfoRecordViewModel::class.java)
        calculatorViewModel = ViewModelProviders.of(this).get(CalculatorViewModel::class.java)
        infoRecordViewModel.orderList.observe(this) {
            // Null emissions are ignored. An empty order list also changes nothing, so the label
            // keeps its grey prompt.
            it ?: return@observe
            var currentOrder: OrderListResponse.Order? = null
            if (!it.orderList.isNullOrEmpty()) {
                projectList = it.orderList
                //初始化弹窗
                val args = Bundle()
                // The orders are copied into the picker fragment's arguments.
                // showSelectProjectDialog only opens the dialog once these arguments exist.
                args.putParcelableArrayList("orderList", arrayListOf<Parcelable?>().apply { it.orderList?.let { it1 -> addAll(it1) } })
                recordOrder.arguments = args
                // With exactly one order it is chosen without asking and the picker stays unwired.
                // With two or more, the row opens the picker and it is also shown at once.
                if (it.orderList.size == 1) {
                    currentOrder = it.orderList[0]
                    project_name.text = "${currentOrder?.projectName.toSafe()}\n${currentOrder?.houseInfo.toSafe()}"
                    project_name.setTextColor(resources.getColor(R.color._181818))
                    sim_fanhui.hide()
                    loadOrderInfo(currentOrder?.orderNum)
                } else {
                    project_line.setOnClickListener {
                        showSelectProjectDialog()
                    }
                    //多个弹出选择
                    showSelectProjectDialog()
                }

            }
        }
        calculatorViewModel.orderForCalcResponse.observe(this@CalculatorTabActivity) {
            it ?: return@observe
            // Forwards the whole response to other EventBus subscribers before this screen uses
            // it.
            it.sendPost()
            val bottomInfoLayout = findViewById<RelativeLayout>(R.id.top_info)
            val params = bottomInfoLayout.layoutParams
            params.width = FrameLayout.LayoutParams.MATCH_PARENT

            tv_order_step.text = it.orderStatusName.toSafe()
            // 195 is converted to pixels by toPx and applied at the assignment below, after the
            // three amount rows are made visible.
            params.height = 195f.toPx()
            shishou_jinge.show()
            daishou_jinge.show()
            dingdan_zongjia.show()
            bottomInfoLayout.layoutParams = params
            tv_hetong_riqi.text = it.contractSubmitDate
            // A null amount sets null text, which clears the field instead of leaving the previous
            // order's value.
            tv_daishou_jinge.text = it.dueInAmount?.let { amount -> FormatUtil.fmtMicrometer(amount) }
            tv_shishou_jinge.text = it.realFundAmount?.let { amount -> FormatUtil.fmtMicrometer(amount) }
            tv_dingdan_zongjia.text = it.orderTotalAmount?.let { amount -> FormatUtil.fmtMicrometer(amount) }

            // Proposed solutions are shown only when there is no signed solution. Otherwise the
            // next block replaces the list with the single signed one.
            if (!it.solutionList.isNullOrEmpty() && it.signSolution == null) {
                ll_solution.show()
                info_type.show()
                info_type.text = "专属定制方案"
                //签单方案为空的时候展示
                adapter.removeAllData()
                adapter.loadData(it.solutionList)

            }

            if (it.signSolution != null) {
                adapter.removeAllData()
                ll_solution.show()
                info_type.show()
                info_type.text = "签约方案"
                // This mutates the response's signSolution so its item can show the order-level
                // contract amount.
                it.signSolution.contractAmount = it.contractAmount
                adapter.loadData(arrayListOf(it.signSolution))

            }
        }

    }

    /**
     * A null order number does nothing, so no request is sent.
     */
    internal fun loadOrderInfo(orderNum: String?) {
        orderNum?.also {
            calculatorViewModel.queryCustomerOrderForCalc(OrderNumRequest(orderNum))
        }
    }

    internal fun loadProject() {
        // 0 is both the default and the rejected value, so a missing extra and an explicit 0 both
        // end the activity.
        val customerUserUserId = intent.getLongExtra("customerUserUserId", 0)
        if (customerUserUserId == 0L) {
            "用户ID为空请重试".toast()
            finish()
            return
        }
        // A non-null callback argument is treated as failure. Retry calls loadProject again, and
        // cancel finishes the activity.
        infoRecordViewModel.getCustomerOrder(customerUserUserId) {
            it?.also {
                NormalDialog.showDialog("加载失败,请重试", "获取用户订单失败，是否重试", onSuccess = {
                    loadProject()
                }, onCancel = {
                    finish()
                })
            }
        }
    }

    internal var projectList: List<OrderListResponse.Order> = emptyList()
    /**
     * One fragment instance is reused by every picker dialog. The order-list observer sets its
     * arguments.
     */
    val recordOrder = RecordOrderFrg()

    /**
     * Runs on the main thread when an Order is posted. Unlike the dialog path, it joins project
     * and house with spaces and records selectOrderNum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancel(bean: OrderListResponse.Order) {
        project_name.text = bean.projectName.toSafe() + "   " + bean.houseInfo.toSafe()
        project_name.setTextColor(resources.getColor(R.color._181818))
        selectOrderNum = bean.orderNum ?: ""
        loadOrderInfo(bean.orderNum)


    }

    val singleRunner = SingleRunner()
    /**
     * Set to true when the picker was requested before any order list arrived.
     */
    var hasShow = false
    fun showSelectProjectDialog() {
        launch {
            // The dialog is built inside singleRunner.afterPrevious within a coroutine started by
            // launch.
            singleRunner.afterPrevious {
                if (recordOrder.arguments != null) {
                    val instance = BottomDialog.getInstance("请选择订单")
                    // Picking an order closes the dialog, updates the label and loads that order's
                    // data; it does not change selectOrderNum.
                    recordOrder.onOrderSelect = {
                        instance.dismiss()
                        project_name.text = it.projectName.toSafe() + "\n" + it.houseInfo.toSafe()
                        project_name.setTextColor(resources.getColor(R.color._181818))
                        loadOrderInfo(it.orderNum)
                    }
                    // The dialog supplies its own FragmentManager and container id, and the shared
                    // picker fragment is added there.
                    instance.onCreateView = { fm: FragmentManager, i: Int ->
                        fm.beginTransaction().add(i, recordOrder).commit()
                    }
                    instance.showSafeX(supportFragmentManager)
                } else {
                    hasShow = true
                }
            }
        }

    }

    fun initView() {
        // The label stays grey until an order is chosen, when it turns dark.
        project_name.text = "请选择订单项目"
        project_name.setTextColor(resources.getColor(R.color._888888))
        btn_open_close.setOnClickListener {
            // The button's own text holds the expanded/collapsed state, so changing either label
            // string breaks the toggle.
            if (btn_open_close.text == "收起详情") {
                btn_open_close.text = "展开详情"
                ll_top_info.hide()
            } else {
                btn_open_close.text = "收起详情"
                ll_top_info.show()
            }
        }
    }


}
