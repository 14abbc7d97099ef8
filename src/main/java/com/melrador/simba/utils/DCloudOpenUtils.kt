/*
 * Turns a notification bean into a launch of the DCloudApp activity, passing a page path and
 * extras. open branches on messageSource. Sources 3 and 4 build a sheet-detail URL under base and
 * open the work order page directly. Source 5 starts a coroutine in which toCheckPage first
 * fetches the ding user id, then picks an approval page by jump type. Each branch that calls
 * showLoading closes it again on its early return, on failure, on an unmatched type, or inside
 * openDCloud.
 */
package com.melrador.simba.utils

import android.content.Intent
import com.google.gson.Gson
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.ex.toast
import com.melrador.manager.BetaClient
import com.melrador.manager.activity.DCloudApp
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.USE_ENV
import com.melrador.simba.WAP_HOST
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.api.htpStore
import com.melrador.simba.bean.SystemNoticationExBean
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import retrofit2.await

object DCloudOpenUtils {

        /**
         * Hash-style route prefix; the sheet-detail paths built in open are appended after the #.
         */
        val base = WAP_HOST + "/#"
        /**
         * Relative page paths sent to DCloudApp as the uri extra: sources 3 and 4 both use
         * workOrderInfo, and the approval pages are chosen by jump type in toCheckPage.
         */
        private const val workOrderInfo = "./home/work-order-info.html"
        private const val toDoSoft = "./workspace/to-do-soft.html";
        private const val toDoProduct = "./workspace/to-do-product.html"; //供应商审批
        private const val toDoRefund = "./workspace/to-do-refund.html"; //退款审批
        private const val purchasePriceChange = "./workspace/purchase-price-change.html"; //调价审批
        private const val toDoLogistics = "./workspace/to-do-logistics.html"; //物流费审批
        private const val laborPaymentApproval = "./workspace/labor-payment-approval.html"; //劳动力结算付款
        private const val stockDestorySelloffApproval = "./workspace/stock-destory-selloff-approval.html"; //报损审批
        private const val goodApprovalMain = "./workspace/goods-approve-main.html"; //选品审批
        private const val toDoTaskDetail = "./workspace/to-do-task-detail.html"; //翻牌审批
        private const val deliverGetkeyConfirm = "./delivery/deliver-getkey-confirm.html"; //领证审批
        private const val designersApproval = "./workspace/designers-copyright-fees-approval.html"; //设计版权金
        private const val commissionApply = "./workspace/commission-apply.html"; //业务佣金申请


        /**
         * Sources 2 and any unlisted source fall through to empty branches, so nothing is shown
         * and no loading dialog is opened.
         */
        fun open(bean: SystemNoticationExBean) {
            // 先拿值，再处理
            val target = bean.jump?.target
            val type = bean.jump?.type
            when (bean.messageSource) {
                // 工单
                3 -> {
                    showLoading()
                    if (isNull(target)) {
                        toast("target 为空")
                        dismissLoading()
                        return
                    }
                    // With userId 12 and target 345 this gives base/sheet-detail/0/12/345/beta;
                    // source 4 differs only in using 1 for the segment after sheet-detail.
                    val url = "$base/sheet-detail/0/${BETA_LOGIN?.userId}/${target}/beta"
                    openDCloud(workOrderInfo,hashMapOf("paramUrl" to url))
                }
                // 售后
                4 -> {
                    showLoading()
                    if (isNull(target)) {
                        toast("target 为空")
                        dismissLoading()
                        return
                    }
                    val url = "$base/sheet-detail/1/${BETA_LOGIN?.userId}/${target}/beta"
                    openDCloud(workOrderInfo,hashMapOf("paramUrl" to url))
                }
                // 审批
                5 -> {
                    showLoading()
                    // Approval pages need both values, since toCheckPage keys the request on
                    // target and chooses the page from type.
                    if (isNull(target) || isNull(type)) {
                        toast("target或者type 为空")
                        dismissLoading()
                        return
                    }
                    // toCheckPage suspends on a network call, so it runs in a coroutine;
                    // runCatching turns any thrown error into a toast plus dismissLoading instead
                    // of a crash.
                    launchUI {
                        kotlin.runCatching {
                            toCheckPage(bean)
                        }.onFailure { toast("获取ding id 失败")
                            dismissLoading() }
                    }
                }
                // 待办
                2 -> {

                }
                else -> {

                }
            }

        }

        /**
         * The ding id lookup always runs before the type is checked, so an unmatched type still
         * makes one request. Most types send tempData with payApplyId, dingUserId and
         * payApplyType. Types 19 to 23 send their own maps keyed only on target.
         */
        private suspend fun toCheckPage(bean: SystemNoticationExBean) {
            val target = bean.jump?.target
            val type = toSafeInt(bean.jump?.type)
            val response = htpStore.queryDingUserIdWithBetaId(UserIdRequest(BETA_LOGIN?.userId)).await()
            val dingResponse = response.data
            // If response.data is null, dingUserId is null and is still passed on in tempData.
            val dingUserId = dingResponse?.dingUserId
            val tempData = hashMapOf<String, Any?>("payApplyId" to target, "dingUserId" to dingUserId, "payApplyType" to type)
            when (type) {
                // 退款审批
                6 -> {
                    openDCloud(toDoRefund, tempData)
                }
                // 调价审批
                16 -> {
                    openDCloud(purchasePriceChange, tempData)
                }
                //物流费审批
                13 -> {
                    openDCloud(toDoLogistics, tempData)
                }
                // 翻牌审批
                15 -> {
                    openDCloud(toDoTaskDetail, tempData)
                }
                // 软装审批
                11 -> {
                    openDCloud(toDoSoft, tempData)

                }
                // 供应商审批
                10 -> {
                    openDCloud(toDoProduct, tempData)

                }
                // 设计版权金/专业修改费审批
                21, 22 -> {
                    openDCloud(designersApproval, hashMapOf("payApplyId" to target))
                }
                // 业务佣金
                23 -> {
                    openDCloud(commissionApply, hashMapOf("payApplyId" to target))
                }
                // 劳动力结算付款
                17 -> {
                    openDCloud(laborPaymentApproval, tempData)
                }
                // 报损审批
                18 -> {
                    openDCloud(stockDestorySelloffApproval, tempData)
                }
                //选配审批
                19 -> {
                    // This page takes the target as businessNum and fixes showPrice to false and
                    // state to 0.
                    openDCloud(goodApprovalMain, hashMapOf("businessNum" to target, "showPrice" to false, "state" to 0))
                }
                //领证审批
                20 -> {
                    openDCloud(deliverGetkeyConfirm, hashMapOf("orderId" to target))
                }
                else -> {
                    // No page exists for this type, so only the loading dialog is closed, without
                    // a toast.
                    dismissLoading()

                }
            }
        }

    /**
     * The loading dialog is closed inside doWithActivity, just before the intent is started.
     * user_default holds temp merged with BetaClient.userInfomap plus currentEnv, encoded as JSON.
     * The extras map is attached only when it is not null.
     */
    private fun openDCloud(url: String, extras: HashMap<String, Any?>?, temp: HashMap<String, Any?> = hashMapOf()) {
        doWithActivity {
            dismissLoading()
            val intent = Intent(it, DCloudApp::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("uri", url)
            // 用户信息与当前环境以 JSON 形式传给 DCloud 页面
            temp.putAll(BetaClient.userInfomap)
            // currentEnv is set after the merge, so it overwrites any currentEnv key in
            // userInfomap.
            temp["currentEnv"] = USE_ENV.name
            intent.putExtra("user_default", Gson().toJson(temp))
            if (extras != null) {
                intent.putExtra("extras", extras)
            }
            it.startActivity(intent)
        }
    }
}
