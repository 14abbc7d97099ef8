/*
 * Screen for picking contract files and sending them. It hosts ContractSendFragment, passing it
 * the customerId and orderNum extras, and listens on the event bus for check and uncheck events
 * from contract list and history items. Each event adds or removes a ContractSendBean in listSend
 * and updates the submit label's count and enabled state. On submit, each selected file is posted
 * as its own SendPlanH5Link event from a background coroutine, any UserOrderListActivity on the
 * stack is finished, and this screen closes.
 */
package com.melrador.simba.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.ContractHistoryListResponse
import com.melrador.simba.api.domain.ContractListResponse
import com.melrador.simba.api.domain.SendPlanH5Link
import com.melrador.simba.fragment.ContractSendFragment
import com.melrador.simba.utils.FileUtils
import com.melrador.commonlib.ex.sendPost
import kotlinx.android.synthetic.main.activity_normal.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContractSendActivity : BaseActivity() {
    companion object {
        /**
         * customerId is stored as a nullable Long. onCreate reads it with a default of 0, so a
         * null id arrives as 0.
         */
        fun start(context: Context?, customerId: Long?, orderNum: String) {
            context?.let {
                it.startActivity(
                    Intent(it, ContractSendActivity::class.java)
                        .putExtra("customerId", customerId)
                        .putExtra("orderNum", orderNum)
                )
            }
        }
    }

    /**
     * Selected files in the order they were checked. Entries compare by fileName and url, so an
     * uncheck removes one equal entry, and duplicates are kept.
     */
    val listSend = ArrayList<ContractSendBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        registerEventBus(this)
        title_normal.showBack()
        title_normal.setTitle("电子合同")
        title_normal.showSubmit("发送") {
            var sendPdfName = "文件名称："
            if (listSend.size > 0) {
                listSend.forEach {
                    // Each file gets its own IO coroutine because getFileLength works from the
                    // url. These coroutines are not awaited, so finish() below does not wait for
                    // the posts.
                    GlobalScope.launch(Dispatchers.IO) {
                        val map = HashMap<String, String>()
                        map["fileName"] = it.fileName
                        map["url"] = it.url
                        map["selected"] = "remote"
                        map["fileSize"] = FileUtils.getFileLength(it.url).toString()

                        sendPost(SendPlanH5Link(FunctionResult(5, map)))
                        sendPdfName += "${it.fileName};"
                    }
                }
                // Lookup or finish errors are only printed, so the send path still reaches
                // finish().
                try {
                    val activity =
                        CommonLibInit.activityLifecycleHelper.activityStack.firstOrNull { it is UserOrderListActivity } as Activity?
                    activity?.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finish()
            }
            trackerClickEventBase("选中文件", "发送", sendPdfName)
        }
        // Submit starts disabled until the first check event adds a file.
        title_normal.isEnableSubmit(false)

        val orderFragment = ContractSendFragment()
        val bundleOrder = Bundle()
        // The fragment gets the same customerId, with 0 when absent, and the same orderNum.
        bundleOrder.putLong("customerId", intent.getLongExtra("customerId", 0L))
        bundleOrder.putString("orderNum", intent.getStringExtra("orderNum"))
        orderFragment.arguments = bundleOrder
        supportFragmentManager.beginTransaction()
            .add(R.id.normal_fl, orderFragment)
            .commit()
    }


    /**
     * Runs on the main thread because it updates title_normal. For example, checking two files
     * shows "发送(2)", and unchecking both restores "发送" and disables submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheck(bean: ContractListResponse) {
        if (bean.isChecked) {
            listSend.add(ContractSendBean(bean.typeName, bean.filePath))
        } else {
            listSend.remove(ContractSendBean(bean.typeName, bean.filePath))
        }
        if (listSend.size > 0) {
            title_normal.setSubmitTitle("发送(${listSend.size})")
            title_normal.isEnableSubmit(true)
        } else {
            title_normal.setSubmitTitle("发送")
            title_normal.isEnableSubmit(false)
        }
    }

    /**
     * Handles history-list items the same way, feeding the same listSend. A file checked in both
     * lists is added twice and counted as 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheck(bean: ContractHistoryListResponse) {
        if (bean.isChecked) {
            listSend.add(ContractSendBean(bean.typeName, bean.filePath))
        } else {
            listSend.remove(ContractSendBean(bean.typeName, bean.filePath))
        }
        if (listSend.size > 0) {
            title_normal.setSubmitTitle("发送(${listSend.size})")
            title_normal.isEnableSubmit(true)
        } else {
            title_normal.setSubmitTitle("发送")
            title_normal.isEnableSubmit(false)
        }
    }

    override fun onDestroy() {
        // Pairs with registerEventBus in onCreate, so the handlers stop receiving events once the
        // screen is destroyed.
        unRegisterEventBus(this)
        super.onDestroy()
    }
}
