/*
 * Lets the user estimate decoration subsidies for an order. An order arrives through EventBus in
 * loadData, which stores it in response and then either rebuilds the form or shows the empty
 * state. The calculate button builds a PreCalDecorationRequest from the typed amount, the chosen
 * date and the order's fields, keeps it in request, and hands it to CalculatorViewModel. The view
 * model's observer then fills the result list, total and tip text. Both the calculate and
 * introduction buttons need an order from loadData first; before that they only show a toast.
 */
package com.melrador.simba.fragment.calculator

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafeFloat
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.HUODONG_HOST
import com.melrador.simba.activity.CalculatorTabActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.api.domain.OrderForCalcResponse
import com.melrador.simba.api.domain.PreCalDecorationRequest
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.fragment.TimeZoneSelectFragment
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.viewholder.CalculatorEquityViewHolder
import com.melrador.simba.viewmodel.CalculatorViewModel
import com.melrador.simba.widget.MoneyEditTextTool
import com.werb.library.MoreAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Locale

class CalculatorEquityFragment : BaseFragment() {
    private lateinit var mView: View
    /**
     * Last request sent to the view model, kept so the result observer can quote its date and
     * amount in the tip text.
     */
    private var request: PreCalDecorationRequest? = null
    private val adapter = MoreAdapter()

    private lateinit var calculatorViewModel: CalculatorViewModel

    /**
     * Order most recently posted through EventBus; null until loadData runs, and every button
     * handler checks it.
     */
    private var response: OrderForCalcResponse? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_calculator_equity, container, false)
        // Registered here and unregistered in onDestroy, so loadData receives orders only between
        // those two calls.
        registerEventBus()
        initView()
        return mView
    }

    override fun onDestroy() {
        unRegisterEventBus()
        super.onDestroy()
    }

    /**
     * Collapses the host's tab bar only when the host is a CalculatorTabActivity; any other host
     * is left as it is.
     */
    fun closeActivityAppBar() {
        val activity = activity
        if (activity is CalculatorTabActivity) {
            activity.closeTabBar()
        }
    }

    /**
     * Runs from onCreateView and again from loadData for each supported order, so each call resets
     * the amount and date fields and sets the click listeners again.
     */
    private fun initView(){
        initListView()
        initViewModel()
        MoneyEditTextTool(mView.findViewById(R.id.tv_daikuan_jinge), 10, 2)

        // The amount is prefilled only when dueInAmount parses above zero, for example "0" or null
        // leaves the field empty and "5000" fills it.
        mView.findViewById<EditText>(R.id.tv_daikuan_jinge).setText(if(response?.dueInAmount != null) {
            if (response!!.dueInAmount.toSafeFloat() > 0) response!!.dueInAmount else ""
        }else{
            ""
        })

        // The payment date defaults to today, so the calculate check on an empty date passes until
        // the user changes it.
        mView.findViewById<TextView>(R.id.tv_jiaokuan_shijian).text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis())

        //提示框 没有过 隐藏状态 方法默认 不显示状态
        mView.findViewById<RelativeLayout>(R.id.rl_tips).hide()

        //顶部一些 显示隐藏 初始化
        mView.findViewById<ScrollView>(R.id.sv_root).show()
        mView.findViewById<View>(R.id.intent_error).hide()
        mView.findViewById<LinearLayout>(R.id.ll_btn_version).setOnClickListener {
            // Without an order number the introduction page cannot be built, so the user is asked
            // to pick an order instead.
            if(response != null && response!!.orderNum != null) {
                val intent = Intent(activity, WebBridgeActivity::class.java)
                val url = java.lang.String.format(
                    "%s/#/WebRightsPublicity?orderId=%s",
                    HUODONG_HOST,
                    response?.orderNum
                )
                val link = url.replace("$HUODONG_HOST/#/", "h5://")
                intent.putExtra("url", url)
                intent.putExtra("from", 7)
                intent.putExtra("title", "全品家权益火爆进行，装修还能赚补贴，快来看看！")
                intent.putExtra("desc", "享受不一样的装修体验，千万别错过～")
                intent.putExtra(
                    "thumbUrl",
                    "http://img.example/arts-centre/UserArt/9c02c936ed5a9e527718a465fd6aaae4d378d379589cc0ef2ac62ddd0ac1d602.png!M-MIDDLE"
                )


                intent.putExtra("appRouter", link)
                activity?.startActivity(intent)

                trackerClickEventBase(
                    "点击权益介绍按钮",
                    "进入权益介绍页面",
                    "当前TAB签：权益计算"
                )

            }else{
                "请选择订单项目".toast()
            }
        }

        //点击输入框时 初始化到  Top
        mView.findViewById<EditText>(R.id.tv_daikuan_jinge).setOnClickListener {
            closeActivityAppBar()
        }

        //计算 点击事件
        mView.findViewById<TextView>(R.id.btn_cal).setOnClickListener {

            closeActivityAppBar()
            if(response != null){
                // If either the date or the amount is empty, the click does nothing and shows no
                // message.
                if (mView.findViewById<TextView>(R.id.tv_jiaokuan_shijian).text.isNotEmpty()) {
                    if (mView.findViewById<EditText>(R.id.tv_daikuan_jinge).text.isNotEmpty()) {
                        //输入框中的金额 = 输入框中的金额 去除逗号
                        val amount: String =
                            mView.findViewById<EditText>(R.id.tv_daikuan_jinge).text.toString().replace(",", "")
                        //交款时间
                        val confirmTime: String = mView.findViewById<TextView>(R.id.tv_jiaokuan_shijian).text.toString()
                        // Contract date, order number and version come from the stored order, not
                        // from the form, so they match the last order posted to loadData.
                        val addDate = response?.contractSubmitDate
                        // 订单号
                        val orderNum: String? = response?.orderNum
                        // 版本号
                        val version: String? = response?.version
                        // Saved in the field before loading so the observer's tip text describes
                        // this same request; the typed amount has its commas removed, for example
                        // "12,345.50" becomes "12345.50".
                        request = PreCalDecorationRequest(
                            amount,
                            confirmTime,
                            addDate,
                            orderNum,
                            version
                        )

                        loadEquityData(request)
                        trackerClickEventBase(
                            "点击-开始计算-按钮",
                            "开始计算",
                            "当前TAB签：权益计算"
                        )
                        val imm =
                            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 2) //隐藏键盘
                    }
                }
            }else{
                "请先选择订单".toast()
            }

        }

        // Copies the tip text that the observer built, which is shown only after a result with
        // subsidy details.
        mView.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // 获取系统剪贴板
            val clipboard = activity
                ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            val clipData = ClipData.newPlainText("text", mView.findViewById<TextView>(R.id.tips_text).text)

            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clipData)
            getString(R.string.copy_has).toast()
        }

        mView.findViewById<TextView>(R.id.tv_jiaokuan_shijian).setOnClickListener {
            //显示选择项
            showChoose()
        }
    }

    /**
     * Binds the result list to the shared adapter; nested scrolling is off because the list sits
     * inside the sv_root ScrollView.
     */
    private fun initListView() {
        mView.findViewById<RecyclerView>(R.id.equity_list).layoutManager = LinearLayoutManager(activity)
        mView.findViewById<RecyclerView>(R.id.equity_list).isNestedScrollingEnabled = false
        mView.findViewById<RecyclerView>(R.id.equity_list).adapter = adapter
        adapter.register(CalculatorEquityViewHolder::class.java)
        adapter.attachTo(mView.findViewById<RecyclerView>(R.id.equity_list))
    }

    private fun initViewModel() {
        // Guards against a second observer when initView runs again from loadData, which would
        // render each result twice.
        if (::calculatorViewModel.isInitialized) return
        calculatorViewModel =
            ViewModelProviders.of(this)[CalculatorViewModel::class.java]
        calculatorViewModel.preCalDecorationResponse.observe(this, Observer { response ->
            if(response != null) {
                // Old rows are cleared before each result, so only the latest calculation is
                // listed.
                adapter.removeAllData()
                //显示数据
                mView.findViewById<LinearLayout>(R.id.ll_result).show()
                mView.findViewById<TextView>(R.id.tv_result).show()
                mView.findViewById<View>(R.id.v_space).show()
                mView.findViewById<TextView>(R.id.tv_total_mount).text = response.totalAmount ?: ""

                // The tip box and rows appear only for a non-empty detail list; an empty or null
                // list hides the tip while the total still shows.
                if (response.decorationSubsidyDetailList != null && !response.decorationSubsidyDetailList.isEmpty()) {
                    mView.findViewById<RelativeLayout>(R.id.rl_tips).show()
                    // A missing request or total appears in the sentence as the text null, because
                    // the template inserts null in those cases.
                    mView.findViewById<TextView>(R.id.tips_text).text =
                        "假如您从 ${request?.confirmTime} 开始预存 ${if (request != null) request!!.amount?.let { FormatUtil.fmtMicrometer(it) } else null} 元到您拿房时间，可以拿到约 ${if(response.totalAmount != null) FormatUtil.fmtMicrometer(response.totalAmount) else null} 元的优惠补贴给到您的。"
                    //渲染数据
                    adapter.loadData(response.decorationSubsidyDetailList)
                } else {
                    mView.findViewById<RelativeLayout>(R.id.rl_tips).hide()
                }
            }
        })
    }

    /**
     * A null request is ignored, so nothing reaches the view model until the calculate button has
     * built one.
     */
    fun loadEquityData(request: PreCalDecorationRequest? = null) {
       request?.let {
           calculatorViewModel.preCalDecoration(it)
       }
    }

    /**
     * Delivered on the main thread, so the view work below may touch widgets directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadData(response: OrderForCalcResponse) {
        // Stored before initView so the amount prefill and the button handlers read this order.
        this.response = response
        // A null versionSupportCalc counts as unsupported and leads to the empty state.
        if (response.versionSupportCalc != null && response.versionSupportCalc!!) {
            initView()
            mView.findViewById<TextView>(R.id.tv_version).text = "权益活动 ${response.versionDesc}版本"
        } else {
            emptyView()
        }
    }

    fun getScrollView(): View {
        return mView.findViewById<ScrollView>(R.id.sv_root)
    }

    /**
     * 显示单选
     */
    fun showChoose() {
        // The picked time replaces the date text, which the calculate button then sends as
        // confirmTime.
        TimeZoneSelectFragment.showSingle(true) { time:String ->
            mView.findViewById<TextView>(R.id.tv_jiaokuan_shijian).text = time
            trackerClickEventBase(
                "录入交款金额",
                "录入",
                "当前TAB签：权益计算"
            )
        }

    }

    /**
     * Hides the whole form and shows the error view; the next supported order shows sv_root again
     * through initView.
     */
    fun emptyView() {
        mView.findViewById<ScrollView>(R.id.sv_root).hide()
        mView.findViewById<View>(R.id.intent_error).show()
        mView.findViewById<ImageView>(R.id.empty_fail).setImageResource(R.drawable.nomessage)
        mView.findViewById<TextView>(R.id.empty_tv).text = "当前订单不支持2020新版权益计算"
    }


    companion object {
        fun getInstance(customerId: Long?): CalculatorEquityFragment {
            val fragment = CalculatorEquityFragment()
            val args = Bundle()
            // customerId may be null; it is stored as a Serializable under the key "customerId".
            args.putSerializable("customerId", customerId)
            fragment.arguments = args
            return fragment
        }
    }
}
