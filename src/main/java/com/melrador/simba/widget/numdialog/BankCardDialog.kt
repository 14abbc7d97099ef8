/*
 * Shows a bottom dialog where the user confirms a bank card number that was recognised elsewhere,
 * together with the account holder, head bank, branch, province and city, and then submits them
 * for a customer. create builds the views, resets the shared selection fields, wires the listeners
 * and starts several independent network lookups: the card already on file, the card BIN, the head
 * banks and the area list, with branch lists loaded later. Values picked from the dropdown
 * spinners are kept in the *Temp fields; focus listeners use these fields to undo free typing, and
 * submit sends them. show registers the instance with EventBus so that ChangeBankBranchBean events
 * can search branches, and dismiss or the dismiss listener unregisters it, so create must run
 * before show.
 */
package com.melrador.simba.widget.numdialog

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.doDelayUtilEnd
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.commonlib.utils.TimeIntervalUtil
import com.melrador.saasapp.R
import com.melrador.simba.api.configStore
import com.melrador.simba.api.customerStore
import com.melrador.simba.api.domain.BankBranchResponse
import com.melrador.simba.api.domain.BankCardNameResponse
import com.melrador.simba.api.domain.BankRequest
import com.melrador.simba.api.domain.BankUpdateRequest
import com.melrador.simba.api.domain.CustomerBankCard
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.ProvinceCityListResponse
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.http.http
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.OnDialog
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 录入银行卡号数据弹框
 */
open class BankCardDialog {


    /**
     * Set only by create, so show and dismiss do nothing before create has run. It is internal so
     * that the top-level extension queryProvinceCityList can reach the views.
     */
    internal var dialog: OnDialog? = null

    /**
     * Returns this so callers can chain show(). numStr fills the card field and the tips text, and
     * it seeds the first BIN lookup. userId must be a decimal string, because the check and save
     * requests call toLong() on it, which throws otherwise.
     */
    fun create(context: Context, numStr: String?, userId: String, userName: String?): BankCardDialog {
        dialog = OnDialog(context)
        dialog?.layout(R.layout.dialog_bank_card)?.with()
            ?.heightRatio(0.9)?.gravity(Gravity.BOTTOM)
        // The same instance can be created again, so selections left from an earlier run are
        // cleared before any listener or query can read them.
        bankHeadTemp = ""
        bankNameTemp = ""
        provinceNameTemp = ""
        provinceCodeTemp = ""
        cityNameTemp = ""
        cityCodeTemp = ""
        searchBankCode = ""
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        // Unregisters when the dialog closes by any route, such as an outside touch, back, or
        // saveData dismissing OnDialog directly, not only through dismiss().
        dialog?.setOnDismissListener {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }

        // The branch number field is not typed by the user. It is filled only from a picked
        // branch's bankCnaps and is cleared whenever the branch, province or city choice changes.
        dialog?.findViewById<EditText>(R.id.et_bank_num)?.isEnabled = false
        dialog?.findViewById<TextView>(R.id.tv_bank_card_tips)?.text =
            numStr + "已被你识别为银行卡号"
        dialog?.findViewById<EditText>(R.id.et_bank_card)?.setText(numStr)
        dialog?.findViewById<EditText>(R.id.et_user_name)?.setText(userName)
        dialog?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
            // Runs after dismiss(), so the logged values are whatever the views held at close.
            trackerClickEvent("点击取消", "弹框关闭", "号码：$numStr " + "录入后号码：${dialog?.findViewById<EditText>(R.id.et_bank_card)?.text} 录入后开户名：${dialog?.findViewById<EditText>(R.id.et_user_name)?.text}", false, "银行卡号弹框页", true)
        }
        dialog?.findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            //点击提交
            val uname = dialog?.findViewById<EditText>(R.id.et_user_name)?.text.toString()
            val uNum = dialog?.findViewById<EditText>(R.id.et_bank_card)?.text.toString()
            val bankName = dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.text.toString()
            val bankNum = dialog?.findViewById<EditText>(R.id.et_bank_num)?.text.toString()
            // The only format check is length: "123456789" (9 characters) shows the format toast,
            // while any 10 or more characters pass. The isNotEmpty test is already implied by
            // this.
            if (uNum.isNotEmpty() && uNum.length >= 10) {
                if (uname.isEmpty()) {
                    "开户姓名不能为空".toast()
                } else if (bankName.isEmpty()) {
                    "开户分行不能为空".toast()
                } else {
                    // Validation reads the branch spinner's text, but the request carries
                    // bankNameTemp and the other *Temp fields, meaning the last picked values
                    // rather than the raw text.
                    saveData(dialog, userId, uNum, uname, bankNameTemp, bankNum, bankHeadTemp, searchBankCode, provinceNameTemp, cityNameTemp, provinceCodeTemp, cityCodeTemp)
                    // Logged right after the save is launched, so it records the tap and not the
                    // server result.
                    trackerClickEvent("点击提交至BETA系统", "提交成功", "号码：$numStr " + "录入后号码：${dialog?.findViewById<EditText>(R.id.et_bank_card)?.text} 录入后开户名：${dialog?.findViewById<EditText>(R.id.et_user_name)?.text}", false, "银行卡号弹框页", true)
                }
            } else {
                "银行卡号格式不对".toast()
            }
        }
        // Listeners are wired before the lookups start. The lookups run in separate GlobalScope
        // coroutines, so their results can arrive in any order.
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
        // Each of the four focus listeners below applies the same rule when its field loses focus:
        // if the text differs from the last picked value and is not blank, the text is restored to
        // that value. For example, with provinceNameTemp "A" and typed "Ab", the text goes back to
        // "A". If the field was emptied, the stored selection is dropped instead.
        dialog ?: return
        // 开户银行
        dialog?.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Also resets the text when nothing has been picked yet, because a non-empty typed
                // value then differs from an empty bankHeadTemp.
                if (bankHeadTemp != dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.text) {
                    if (dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.text != "") {
                        dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.setText(bankHeadTemp)
                        if (bankHeadTemp.isEmpty()) {
                            dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.setText("")
                            dialog.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.setText(null)
                        }
                    } else {
                        // Clearing the head bank also drops searchBankCode, which later serves as
                        // topBankCode and as the branch query's fallback bankCode.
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
                            // With no branch picked, any leftover branch number is cleared so it
                            // cannot be submitted without a branch.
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
                            // With no province picked, the city is cleared as well, because the
                            // city list depends on the province.
                            dialog.findViewById<CityEditSpinner>(R.id.et_city)?.setText("")
                        }
                    } else {
                        // The branch and city depend on the province, so clearing the province
                        // also clears them. The province and city codes are reset too.
                        dialog.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                        dialog.findViewById<CityEditSpinner>(R.id.et_city)?.setText("")
                        provinceNameTemp = ""
                        provinceCodeTemp = ""
                        cityNameTemp = ""
                        cityCodeTemp = ""
                    }
                }
            }
        }
        // 开户城市
        dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (cityNameTemp != dialog.findViewById<CityEditSpinner>(R.id.et_city)?.text) {
                    if (dialog.findViewById<CityEditSpinner>(R.id.et_city)?.text != "") {
                        dialog.findViewById<CityEditSpinner>(R.id.et_city)?.setText(cityNameTemp)
                    } else {
                        // A branch belongs to a city, so emptying the city also empties the branch
                        // text. bankNameTemp is not reset here.
                        dialog.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                        cityNameTemp = ""
                        cityCodeTemp = ""
                    }
                }
            }
        }
        // Re-runs the BIN lookup as the card number is edited (see BankCardTextWatcher).
        dialog?.findViewById<EditText>(R.id.et_bank_card)?.addTextChangedListener(
            BankCardTextWatcher(dialog)
        )
    }

    /**
     * 展示弹框
     */
    fun show() {
        // Registering on every show lets onChangeBankBranch receive events only while the dialog
        // can be open. The isRegistered guard avoids a second registration, which EventBus
        // rejects.
        dialog?.show()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 隐藏弹框
     */
    fun dismiss() {
        // The OnDismissListener repeats the unregister, so isRegistered guards against
        // unregistering twice.
        dialog?.dismiss()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    //已选择省份编码
    internal var provinceCodeTemp = ""

    //已选择城市编码
    internal var cityCodeTemp = ""

    //开户网点记录
    internal var bankHeadTemp = ""
    internal var bankNameTemp = ""
    internal var provinceNameTemp = ""
    internal var cityNameTemp = ""
    /**
     * Reset in create and when the head bank is cleared. It is used as topBankCode on save and as
     * the branch query's bankCode when bankList is empty.
     */
    internal var searchBankCode = ""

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
        // The inner call resolves to the top-level saveData, which takes the scope as its first
        // argument. Here uName and uNum swap places to match that function's accountName and
        // numStr order.
        GlobalScope.launch {
            saveData(this, userId, uName, uNum, bankName, bankNum, searchCode, searchBankCode, provinceName, cityName, provinceCode, cityCode, dialog)
        }
    }

    /**
     * 查询省市列表
     */
    private fun queryProvinceCityList() {
        GlobalScope.launch {
            queryProvinceCityList(this)
        }
    }

    /**
     * 获取开户银行
     */
    private fun queryBankHead(dialog: OnDialog?) {
        GlobalScope.launch {
            // BankHeadQuery is given this dialog and runs its invokeSuspend inside the new
            // coroutine.
            BankHeadQuery(this@BankCardDialog, dialog).invokeSuspend(this)
        }
    }

    /**
     * 查询卡BIN
     */
    internal fun queryCardBin(dialog: OnDialog?, numStr: String?) {
        GlobalScope.launch {
            // Called from create with the recognised number and from BankCardTextWatcher with the
            // trimmed edited number. numStr passes through toSafe() first.
            CardBinQuery(this@BankCardDialog, numStr.toSafe(), dialog).invokeSuspend(this)
        }
    }

    /**
     * Read only by the branch query to turn bankHeadTemp into a bank code. Nothing in this file
     * adds entries to it.
     */
    internal val bankList: ArrayList<BankCardNameResponse> = arrayListOf()
    /**
     * Inside launch the receiver is a CoroutineScope, so the inner call resolves to the
     * CoroutineScope extension below and not back to this method. The defaults mean the province
     * and city callers skip the text filtering.
     */
    internal fun queryBankBranchList(bankHead: String, provinceCode: String = "", cityCode: String = "", bankCode: String = "", isBankName: Boolean = false) {
        GlobalScope.launch {
            queryBankBranchList(bankHead, provinceCode, cityCode, bankCode, isBankName)
        }
    }


    /**
     * 检查是否已存在
     */
    private fun checkExist(dialog: OnDialog?, userId: String) {
        GlobalScope.launch {
            checkExist(userId, dialog)
        }
    }

    /**
     * 切换省市查询网点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeBankBranch(bean: ChangeBankBranchBean) {
        // Searches only while the dialog is visible, for a non-empty name, and when
        // TimeIntervalUtil.keepReOperate() allows it. The current province, city and bank codes
        // narrow the search, and isBankName = true then filters the list by the name.
        if ((this.dialog?.isShowing == true) && !TextUtils.isEmpty(bean.name) && TimeIntervalUtil.keepReOperate()) {
            queryBankBranchList(bean.name, provinceCodeTemp, cityCodeTemp, searchBankCode, true)
        }
    }


    /**
     * 查询客户绑定的银行卡
     * @param userId 用户id
     */
    private fun CoroutineScope.checkExist(userId: String, dialog: OnDialog?) {
        // On success with a card number, that number is shown in the exist row. With an empty
        // number the row is hidden. The msg toast fires only when the response has no data.
        launch {
            http<CustomerBankCard>(this) {
                setApi(customerStore.queryBankCard(OrderRequest(userId = userId.toLong())))
                onSuccess {
                    it?.data?.let { d ->
                        if (d is CustomerBankCard) {
                            val bankCardNumber = d.bankCardNumber
                            when {
                                !bankCardNumber.isNullOrEmpty() -> {
                                    dialog?.findViewById<TextView>(R.id.tv_exist_tips)?.apply {
                                        text = bankCardNumber
                                    }
                                    dialog?.findViewById<LinearLayout>(R.id.ll_exist)?.apply {
                                        visibility = View.VISIBLE
                                    }
                                }
                                else -> {
                                    dialog?.findViewById<LinearLayout>(R.id.ll_exist)?.apply {
                                        visibility = View.GONE
                                    }
                                }
                            }
                        }
                    } ?: it?.msg?.toast()
                }
            }
        }
    }

    /**
     * 获取银行支行列表
     */
    private fun CoroutineScope.queryBankBranchList(
        bankName: String,
        provinceCode: String,
        cityCode: String,
        bankCode: String,
        isBankName: Boolean
    ) {
        launch {
            http<List<BankBranchResponse>>(this){
                setApi(customerStore.queryBankBranchList(
                    BankRequest(fuzzyBankName = bankName,cityCode = cityCode,provinceCode = provinceCode,bankCode = if(bankList.size > 0){
                        bankList.find {
                            it.bankName == bankHeadTemp
                        }?.bankCode.toSafe()
                    }else {
                        bankCode
                    }
                    )))
                onSuccess {
                    dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.apply {
                        // Each branch gets tempName copied from bankName before being handed to
                        // the spinner. With null data, setItemData receives null.
                        setItemData(it?.data?.map { bankBranch ->
                            bankBranch.tempName = bankBranch.bankName.toSafe()
                            bankBranch
                        })
                    }
                    if(isBankName && !TextUtils.isEmpty(bankName)){
                        // Re-applies the searched name as if it had been typed, so the spinner's
                        // list reflects that text.
                        dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.onTextChangedAfter(SpannableStringBuilder(bankName))
                    }
                    dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setOnItemClickListener(object : BankEditSpinner.OnItemClickListener{
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long,
                            response: BankBranchResponse?
                        ) {
                            // Picking a branch also sets the province, city and branch number, and
                            // stores their names and codes. This keeps the later focus checks from
                            // reverting the filled fields.
                            if(position >= 0){
                                response?.let {
                                    dialog?.findViewById<ProvinceEditSpinner>(R.id.et_province)?.run {
                                        setText(it.province)
                                    }
                                    dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.run {
                                        setText(it.city)
                                    }
                                    dialog?.findViewById<EditText>(R.id.et_bank_num)?.run {
                                        setText(it.bankCnaps)
                                    }
                                    bankNameTemp = if(it.bankName.isNullOrEmpty()){
                                        ""
                                    }else{
                                        it.bankName
                                    }
                                    provinceNameTemp = if(it.province.isNullOrEmpty()){
                                        ""
                                    }else{
                                        it.province
                                    }
                                    provinceCodeTemp = it.provinceCode.toString()
                                    cityNameTemp = if(it.city.isNullOrEmpty()){
                                        ""
                                    }else{
                                        it.city
                                    }
                                    cityCodeTemp = it.cityCode.toString()
                                }
                            }
                        }

                    } )
                }
            }
        }
    }
    /**
     * 银行卡号输入监听器
     */
    inner class BankCardTextWatcher(private val dialog: OnDialog) : TextWatcher{

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Only text of 16 or more characters triggers a lookup. The lookup call is wrapped in
            // doDelayUtilEnd.
            if(s?.toString()?.length!! > 15){ //大于15位自动调用接口
                doDelayUtilEnd(Runnable {
                    queryCardBin(dialog, s.toString().trim())
                })
            }
        }

    }
}

/**
 * Loads the full area list once and fills the province spinner. The city spinner's items and click
 * handler are set in this file only after a province is picked.
 */
internal fun BankCardDialog.queryProvinceCityList(scope: CoroutineScope) {
    scope.launch {
        http<ArrayList<ProvinceCityListResponse>> {
            setApi(configStore.listAllLevelArea())
            onSuccess {
                dialog?.findViewById<ProvinceEditSpinner>(R.id.et_province)?.apply {
                    setItemData(it?.data?.map { response ->
                        response.apply {
                            tempName = response.provinceName.toSafe()
                        }
                    })
                }
                dialog?.findViewById<ProvinceEditSpinner>(R.id.et_province)?.run {
                    setOnItemClickListener { _, _, position, _, item ->
                        if (position >= 0 && item != null) {
                            // Re-picking the current province does nothing. A new province clears
                            // the branch, city, branch number and city selection, then queries
                            // branches by head bank and province code with an empty city code.
                            if (provinceNameTemp != item.provinceName) {
                                dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                                dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.setText("")
                                dialog?.findViewById<EditText>(R.id.et_bank_num)?.setText("")
                                bankNameTemp = ""

                                provinceNameTemp = item.provinceName.takeUnless { it.isNullOrEmpty() } ?: ""
                                provinceCodeTemp = item.provinceId.toString()
                                cityNameTemp = ""
                                cityCodeTemp = ""
                                queryBankBranchList(bankHeadTemp, provinceCodeTemp, cityCodeTemp, searchBankCode)
                                val cityList = item.cityList

                                dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.apply {
                                    // The city spinner is given the picked province's cityList,
                                    // with tempName copied from cityName.
                                    setItemData(cityList?.map {
                                        it.apply {
                                            tempName = cityName.toSafe()
                                        }
                                    })
                                }
                                dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.run {
                                    setOnItemClickListener { _, _, position, _, itemData ->
                                        if (position >= 0 && itemData != null) {
                                            // A different city clears the branch and branch
                                            // number, stores the city, and queries branches again
                                            // with both the province and city codes.
                                            if (cityNameTemp != itemData.cityName) {
                                                dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                                                dialog?.findViewById<EditText>(R.id.et_bank_num)?.setText("")
                                                bankNameTemp = ""

                                                cityNameTemp = itemData.cityName.takeUnless { it.isNullOrEmpty() }
                                                        ?: ""
                                                cityCodeTemp = itemData.cityId.toString()
                                                queryBankBranchList(
                                                    bankHeadTemp,
                                                    provinceCodeTemp,
                                                    cityCodeTemp,
                                                    searchBankCode
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Sends the update with the picked values. operatorId is read from the stored "login" preference
 * and is null when that object is missing or is not a BetaLogin.
 */
internal fun saveData(
    scope: CoroutineScope,
    userId:String,
    accountName: String,
    numStr: String,
    bankName: String,
    bankInnerNo: String,
    bankHead: String,
    bankHeadCode: String,
    provinceName: String,
    cityName: String,
    provinceCode: String,
    cityCode: String,
    dialog: OnDialog?
) {
    scope.launch {
        http<Any> {
            setApi(
                customerStore.updateBankCard(
                    BankUpdateRequest(
                        accountName,
                        bankCardNumber = numStr,
                        branchBankName = bankName,
                        branchInnerNo = bankInnerNo,
                        city = cityName,
                        cityCode = cityCode,
                        operatorId = (PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin)?.userId,
                        province = provinceName,
                        provinceCode = provinceCode,
                        topBankCode = bankHeadCode,
                        topBankName = bankHead,
                        userId = userId.toLong()
                    )
                )
            )
            onSuccess {
                // Only code 1 counts as success: it shows a toast and closes OnDialog directly,
                // which leaves the EventBus unregister to the dismiss listener set in create. Any
                // other code, including a null response, shows the failure toast.
                when (it?.code) {
                    1 -> {
                        toast("提交成功")
                        dialog?.dismiss()
                    }
                    else -> {
                        toast("提交失败")
                    }
                }
            }
            // On request failure, the message supplied by http is shown as a toast when it is not
            // null.
            onFailed {
                it?.run { toast(this) }
            }
        }
    }
}
