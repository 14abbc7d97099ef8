/*
 * Runs a loan calculator screen: an order received over the event bus fills the amount field and
 * starts a rate query in the ViewModel, whose observed result supplies the selectable terms and
 * rates. The amount typed by the user, the chosen rate and the chosen term are kept in fields, and
 * every change to one of them calls calLoanRate, which shows a result only once all three are
 * known. mView is assigned in onCreateView before the event bus is registered and the views are
 * set up, because the event handler and calLoanRate both write into it.
 */
package com.melrador.simba.fragment.calculator

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.ex.toSafeFloat
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.hide
import com.melrador.saasapp.R
import com.melrador.simba.activity.CalculatorTabActivity
import com.melrador.simba.api.domain.OrderForCalcResponse
import com.melrador.simba.api.domain.OrderNumRequest
import com.melrador.simba.api.domain.QueryLoanRateByOrderNumResponse
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.viewmodel.CalculatorViewModel
import com.melrador.simba.viewholder.LoanRateViewHolder
import com.melrador.simba.widget.MoneyEditTextTool
import com.melrador.simba.widget.numdialog.BottomListDialog
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import kotlinx.android.synthetic.main.fragment_calculator_loan.view.*

import me.leefeng.promptlibrary.PromptButton
import me.leefeng.promptlibrary.PromptButtonListener
import me.leefeng.promptlibrary.PromptDialog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalculatorLoanFragment : BaseFragment() {
    /**
     * Rate options from the latest non-empty query result; both term pickers look terms up in it.
     */
    var list: ArrayList<QueryLoanRateByOrderNumResponse>? = null
    /**
     * Set only from an entry of list, together with loanTerm, so the two always come from the same
     * option.
     */
    var loanRate: Float? = null
    var loanTerm: Int? = null
    private lateinit var mView: View
    private lateinit var calculatorViewModel: CalculatorViewModel
    /**
     * Updated only by the edit listener in initView, never from the order's amount.
     */
    private var money: Float? = null //借款金额
    private var response: OrderForCalcResponse? = null
    /**
     * Does nothing when the fragment is hosted by any other activity.
     */
    fun closeActivityAppBar() {
        if (activity is CalculatorTabActivity) {
            (activity as CalculatorTabActivity).closeTabBar()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must come before registerEventBus, since a delivered event writes into mView and would
        // fail on an unassigned lateinit.
        mView = inflater.inflate(R.layout.fragment_calculator_loan, container, false)
        registerEventBus()
        initView()

        return mView
    }

    /**
     * Pairs with the registration in onCreateView.
     */
    override fun onDestroy() {
        unRegisterEventBus()
        super.onDestroy()
    }

    private fun initView() {
        initViewModel()
        val edit = MoneyEditTextTool(mView.tv_daikuan_jinge, 10, 2)
        // On a first creation response is still null, so the field starts empty; on a later call
        // it refills the last order's amount.
        var s = response?.dueInAmount
        // Blank or non-positive amounts such as "0" are shown as an empty field instead.
        if(s.isNullOrEmpty() || s.toSafeFloat()<=0){
            s = ""
        }
        mView.tv_daikuan_jinge.setText(s)
        mView.sv_root.show()
        mView.intent_error.hide()

        mView.tv_daikuan_jinge.setOnClickListener {
            closeActivityAppBar()
        }
        edit.setOnBeforeAfterChangedListener(object : MoneyEditTextTool.OnBeforeAfterChangedListener {
            override fun onBeforeAfterChanged(newS: String?) {
                // Empty text leaves money at its previous value, so the last result stays on
                // screen.
                if (newS != null && newS.isNotEmpty()) {
                    // Thousands separators are stripped first, so "12,345.60" becomes 12345.6.
                    money = newS.replace(",", "").toSafeFloat()
                    calLoanRate()
                }
            }

        })
    }

    private fun loadLoanData(request: OrderNumRequest) {
        calculatorViewModel.queryLoanRateByOrderNum(request)
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the observed LiveData lives as long as the fragment does.
        calculatorViewModel = ViewModelProviders.of(this).get(CalculatorViewModel::class.java)
        calculatorViewModel.queryLoanRateByOrderNumResponse.observe(
            this,
            Observer<ArrayList<QueryLoanRateByOrderNumResponse>> { list ->
                if (list != null && list.isNotEmpty()) {
                    // The first option becomes the default term and rate, but no result is
                    // calculated until the next call to calLoanRate.
                    this@CalculatorLoanFragment.list = list
                    val nameText = mView.findViewById<TextView>(R.id.tv_daikuan_nianxian)
                    nameText.text = "${list[0].loanTerm}年"
                    loanRate = list[0].loanRate
                    loanTerm = list[0].loanTerm
                    // Set again on each new result, so the picker always lists the list that this
                    // observer received.
                    mView.tv_daikuan_nianxian.setOnClickListener { _ ->

                        var bottomDialog: BottomListDialog? = null
                        val dialogView = View.inflate(activity, R.layout.select_session_name_dialog_view, null)
                        val mAdapter = MoreAdapter()
                        val nameList = dialogView.findViewById<RecyclerView>(R.id.session_dialog_name)
                        nameList.layoutManager = LinearLayoutManager(activity)
                        mAdapter.register(LoanRateViewHolder::class.java,
                            object : MoreClickListener() {

                                // Selecting an option closes the sheet, shows the term and
                                // recalculates with that option's rate.
                                override fun onItemClick(v: View, position: Int) {
                                    super.onItemClick(v, position)
                                    // bottomDialog is assigned only further down, so the safe call
                                    // covers a sheet that was never created.
                                    bottomDialog?.dismiss()
                                    val tv = mView.findViewById<TextView>(R.id.tv_daikuan_nianxian)
                                    tv.text = "${list[position].loanTerm}年"

                                    loanRate = list[position].loanRate
                                    loanTerm = list[position].loanTerm
                                    calLoanRate()
                                    trackerClickEventBase("选择贷款年限", "录入",
                                        "当前TAB签：贷款计算")
                                }
                            })
                        mAdapter.attachTo(nameList)
                        mAdapter.loadData(list)
                        // Without an attached context no sheet is shown, and the click has no
                        // effect.
                        if (context != null) {
                            bottomDialog = BottomListDialog().create(context!!, dialogView)
                            bottomDialog?.show()
                        }
                    }
                }
            })


    }

    companion object {
        fun getInstance(customerId: Long?): CalculatorLoanFragment {
            val calculatorLoanFragment = CalculatorLoanFragment()
            val bundle = Bundle()
            // The id is stored in the arguments under "customerId"; this fragment never reads it
            // back.
            bundle.putSerializable("customerId",customerId)
            calculatorLoanFragment.arguments = bundle
            return calculatorLoanFragment
        }
    }

    /**
     * Delivered on the main thread because it updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadData(response: OrderForCalcResponse) {
        this.response = response
        // A null or false flag shows the empty state and skips the rate query.
        if (response.supportLoanCalc == null || !response.supportLoanCalc) {
            emptyView()
        } else {
            var s = response.dueInAmount
            if(s.isNullOrEmpty() || s.toSafeFloat()<=0){
                s = ""
            }
            mView.tv_daikuan_jinge.setText(s)
            mView.sv_root.show()
            mView.intent_error.hide()
            // The result comes back through the observer registered in initViewModel.
            loadLoanData(OrderNumRequest(response.orderNum))
        }
    }

    /**
     * Returns the scrolling root so the host can work with it.
     */
    fun getScrollView(): View {
        return mView.findViewById(R.id.sv_root)
    }

    /**
     * Swaps the form for the empty-state image and message.
     */
    fun emptyView() {
        mView.sv_root.hide()
        mView.intent_error.show()
        mView.empty_fail.setImageResource(R.drawable.nomessage)
        mView.empty_tv.text = "当前订单阶段不支持申请贷款"
    }

    /**
     * Offers the same terms as the bottom sheet, with one button per entry of list plus a cancel
     * button.
     */
    private fun showMenuPopup(): Boolean {
        val dialog = PromptDialog(activity)
        dialog.alertDefaultBuilder.sheetCellPad(0).round(0f)
        val buttonCancel = PromptButton("取消", null)
        dialog.alertDefaultBuilder.textSize(16f).textColor(resources.getColor(R.color.dk_color_666666))
        val list = ArrayList<PromptButton>()
        this@CalculatorLoanFragment.list?.forEach {
            list.add(PromptButton("${it.loanTerm}年", onclickListener))
        }
        dialog.showAlertSheet("", true, buttonCancel, *list.toTypedArray())
        return true
    }

    private val onclickListener = object : PromptButtonListener {

        override fun onClick(button: PromptButton?) {
            val view = mView.findViewById<TextView>(R.id.tv_daikuan_nianxian)
            view.text = button?.text
            list?.forEach {
                // Matches by label: "5年" with the suffix removed becomes "5" and is compared with
                // each entry's term.
                if (("${it.loanTerm}" == button?.text?.replace("年", ""))) {
                    loanRate = it.loanRate
                    loanTerm = it.loanTerm
                    calLoanRate()
                    trackerClickEventBase("选择贷款年限", "录入",
                        "当前TAB签：贷款计算")
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    internal fun calLoanRate() {
        // Each of the three inputs comes from a different path, so nothing is shown until all of
        // them are set.
        if (loanRate != null && loanTerm != null && money != null) {

            mView.tv_rate.text = "$loanRate%"
            // Simple interest over the whole term, split into 12 × term monthly amounts; for
            // example, 100000 at 5% over 3 years gives 100000 × 1.15 / 36 = 3194.44.
            mView.tv_money.text = FormatUtil.fmtMicrometer(
                String.format(
                    "%.2f",
                    money!!.toDouble() * (1.0 + loanRate!!.toDouble() / 100.0 * (loanTerm!!)) / (12 * loanTerm!!)
                )
            )
            // Logs the same value without rounding.
            Log.d("Calculator", "${money!!.toDouble() * (1.0 + loanRate!! / 100.0 * loanTerm!!) / (12 * loanTerm!!)}")
        }
    }
}
