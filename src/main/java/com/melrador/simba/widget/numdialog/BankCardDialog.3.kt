package com.melrador.simba.widget.numdialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.TimeIntervalUtil
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.BankCardNameResponse
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.OnDialog
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 录入银行卡号数据弹框
 */
class BankCardDialog {


    private var dialog: OnDialog? = null

    /**
     * Returns this so that show can be chained onto create.
     */
    fun create(context: Context, numStr: String?, userId: String, userName: String?): BankCardDialog {
        dialog = OnDialog(context)
        dialog?.layout(R.layout.dialog_bank_card)?.with()
            ?.heightRatio(0.9)?.gravity(Gravity.BOTTOM)
        // The temp fields are instance state, so each create starts with no bank, branch, province
        // or city chosen.
        bankHeadTemp = ""
        bankNameTemp = ""
        provinceNameTemp = ""
        provinceCodeTemp = ""
        cityNameTemp = ""
        cityCodeTemp = ""
        searchBankCode = ""
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        dialog?.findViewById<EditText>(R.id.et_bank_num)?.isEnabled = false
        dialog?.findViewById<TextView>(R.id.tv_bank_card_tips)?.text =
            numStr + "已被你识别为银行卡号"
        dialog?.findViewById<EditText>(R.id.et_bank_card)?.setText(numStr)
        dialog?.findViewById<EditText>(R.id.et_user_name)?.setText(userName)
        dialog?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
            trackerClickEvent("点击取消", "弹框关闭", "号码：$numStr " + "录入后号码：${dialog?.findViewById<EditText>(R.id.et_bank_card)?.text} 录入后开户名：${dialog?.findViewById<EditText>(R.id.et_user_name)?.text}", false, "银行卡号弹框页", true)
        }
        dialog?.findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            //点击提交
            val uname = dialog?.findViewById<EditText>(R.id.et_user_name)?.text.toString()
            val uNum = dialog?.findViewById<EditText>(R.id.et_bank_card)?.text.toString()
            val bankName = dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.text.toString()
            val bankNum = dialog?.findViewById<EditText>(R.id.et_bank_num)?.text.toString()
            // A length of at least 10 already excludes empty, so "123456789" is rejected with the
            // format toast.
            if (uNum.isNotEmpty() && uNum.length >= 10) {
                if (uname.isEmpty()) {
                    "开户姓名不能为空".toast()
                } else if (bankName.isEmpty()) {
                    "开户分行不能为空".toast()
                } else {
                    // Sends the remembered selections (bankNameTemp, bankHeadTemp, codes), not the
                    // spinner text that was only checked for emptiness. bankHeadTemp fills the
                    // searchCode parameter.
                    saveData(dialog, userId, uNum, uname, bankNameTemp, bankNum, bankHeadTemp, searchBankCode, provinceNameTemp, cityNameTemp, provinceCodeTemp, cityCodeTemp)
                    trackerClickEvent("点击提交至BETA系统", "提交成功", "号码：$numStr " + "录入后号码：${dialog?.findViewById<EditText>(R.id.et_bank_card)?.text} 录入后开户名：${dialog?.findViewById<EditText>(R.id.et_user_name)?.text}", false, "银行卡号弹框页", true)
                }
            } else {
                "银行卡号格式不对".toast()
            }
        }
        // Focus listeners and the card watcher are set before the lookups start, so results that
        // fill fields land on a wired-up form.
        initEditSpinner(dialog)
        checkExist(dialog, userId)
        queryCardBin(dialog, numStr)
        queryBankHead(dialog)
        queryProvinceCityList()
        return this
    }

    /**
     * 初始化EditSpinner
     */
    private fun initEditSpinner(dialog: OnDialog?) {
        // 开户银行
        dialog?.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // On focus loss, typed text that differs from the last chosen bank is swapped back
                // to that choice, so free text never stays. Clearing the field drops the choice
                // and its searchBankCode instead.
                if (bankHeadTemp != dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.text) {
                    if (dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.text != "") {
                        dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.setText(bankHeadTemp)
                        if (bankHeadTemp.isEmpty()) {
                            dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.setText("")
                            dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.setText(null)
                        }
                    } else {
                        searchBankCode = ""
                        bankHeadTemp = ""
                    }
                }
            }
        }
        // 开户分行
        dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (bankNameTemp != dialog.findViewById<BankEditSpinner>(R.id.et_bank_name)?.text) {
                    if (dialog.findViewById<BankEditSpinner>(R.id.et_bank_name)?.text != "") {
                        dialog.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText(bankNameTemp)
                        if (bankNameTemp.isEmpty()) {
                            dialog.findViewById<EditText>(R.id.et_bank_num)?.setText("")
                        }
                    } else {
                        bankNameTemp = ""
                    }
                }
            }
        }
        // 开户省份
        dialog?.findViewById<ProvinceEditSpinner>(R.id.et_province)?.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (provinceNameTemp != dialog.findViewById<ProvinceEditSpinner>(R.id.et_province)?.text) {
                    if (dialog.findViewById<ProvinceEditSpinner>(R.id.et_province)?.text != "") {
                        dialog.findViewById<ProvinceEditSpinner>(R.id.et_province)?.setText(provinceNameTemp)
                        if (provinceNameTemp.isEmpty()) {
                            dialog.findViewById<CityEditSpinner>(R.id.et_city)?.setText("")
                        }
                    } else {
                        // The branch and city depend on the province, so clearing the province
                        // also clears them. The province code is not reset here.
                        dialog.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                        dialog.findViewById<CityEditSpinner>(R.id.et_city)?.setText("")
                        provinceNameTemp = ""
                    }
                }
            }
        }
        // 开户城市
        dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Clearing the city also clears the branch and both city fields, so the next
                // branch search runs without a city filter.
                if (cityNameTemp != dialog.findViewById<CityEditSpinner>(R.id.et_city)?.text) {
                    if (dialog.findViewById<CityEditSpinner>(R.id.et_city)?.text != "") {
                        dialog.findViewById<CityEditSpinner>(R.id.et_city)?.setText(cityNameTemp)
                    } else {
                        dialog.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                        cityNameTemp = ""
                        cityCodeTemp = ""
                    }
                }
            }
        }
        // The watcher gets this instance so it can act on the dialog's selection state, for
        // example by calling queryCardBin.
        dialog?.findViewById<EditText>(R.id.et_bank_card)?.addTextChangedListener(
            BankCardTextWatcher(this, dialog)
        )
    }

    /**
     * 展示弹框
     */
    fun show() {
        dialog?.show()
        // EventBus throws when the same subscriber registers twice, so repeated show calls check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 隐藏弹框
     */
    fun dismiss() {
        dialog?.dismiss()
        // Unregistering only when registered lets dismiss run safely more than once, or before
        // show.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    //已选择省份编码
    private var provinceCodeTemp = ""

    //已选择城市编码
    private var cityCodeTemp = ""

    //开户网点记录
    private var bankHeadTemp = ""
    private var bankNameTemp = ""
    private var provinceNameTemp = ""
    private var cityNameTemp = ""
    private var searchBankCode = ""

    private fun saveData(
        dialog: OnDialog?,
        userId: String,
        uNum: String,
        uName: String,
        bankName: String,
        bankNum: String,
        searchCode: String,
        searchBankCode: String,
        provinceName: String,
        cityName: String,
        provinceCode: String,
        cityCode: String
    ) {
        // Work launched in GlobalScope is not tied to the dialog and keeps running after dismiss.
        GlobalScope.launch {
            SaveDataTask(userId, uName, uNum, bankName, bankNum, searchCode, searchBankCode, provinceName, cityName, provinceCode, cityCode, dialog)
        }
    }

    /**
     * 查询省市列表
     */
    private fun queryProvinceCityList() {
        GlobalScope.launch {
            QueryProvinceCityTask(this@BankCardDialog)
        }
    }

    /**
     * 获取开户银行
     */
    private fun queryBankHead(dialog: OnDialog?) {
        GlobalScope.launch {
            QueryBankHeadTask(this@BankCardDialog, dialog)
        }
    }

    /**
     * 查询卡BIN
     */
    internal fun queryCardBin(dialog: OnDialog?, numStr: String?) {
        GlobalScope.launch {
            QueryCardBinTask(this@BankCardDialog, numStr, dialog)
        }
    }

    private val bankList: ArrayList<BankCardNameResponse> = arrayListOf()
    private fun queryBankBranchList(bankName: String, provinceCode: String = "", cityCode: String = "", bankCode: String = "", isBankName: Boolean = false) {
        GlobalScope.launch {
            QueryBankBranchTask(this@BankCardDialog, bankName, provinceCode, cityCode, bankCode, isBankName)
        }
    }


    /**
     * 检查是否已存在
     */
    private fun checkExist(dialog: OnDialog?, userId: String) {
        GlobalScope.launch {
            CheckExistTask(userId, dialog)
        }
    }

    /**
     * 切换省市查询网点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeBankBranch(bean: ChangeBankBranchBean) {
        // Branch searches run only while the dialog is visible, for a non-empty name, and when
        // keepReOperate allows it, which limits repeated triggers. They use the current province,
        // city and bank codes.
        if ((this.dialog?.isShowing == true) && !TextUtils.isEmpty(bean.name) && TimeIntervalUtil.keepReOperate()) {
            queryBankBranchList(bean.name, provinceCodeTemp, cityCodeTemp, searchBankCode, true)
        }
    }

}
