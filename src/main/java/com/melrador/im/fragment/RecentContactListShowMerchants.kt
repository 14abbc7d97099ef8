/*
 * Extends RecentContactList with a suspending routine that lets the user pick a company. It fills
 * the shared tenantList from queryTenants only while that list is empty, so later calls reuse what
 * was loaded. It then shows an OptionPicker of full names with the current tenant moved to the
 * top, and passes the choice to MerchantPickListener together with the current tenant. With zero
 * or one tenant it toasts a notice instead, and any exception hides the loading indicator and
 * toasts a failure message.
 */
package com.melrador.im.fragment

import cn.qqtheme.framework.picker.OptionPicker
import cn.qqtheme.framework.widget.WheelView

import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.api.domain.BetaRequest
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading

import retrofit2.await

internal suspend fun RecentContactList.showMerchants() {
    try {
        showLoading()
        var curTenantId = BETA_LOGIN?.tenant
        if (tenantList.isEmpty()) {
            val betaRequest = BetaRequest()
            // A null or empty response leaves tenantList empty, so the next call queries again.
            simbaUserStore.queryTenants(betaRequest).await()?.data?.takeIf { it.isNotEmpty() }?.let {
                tenantList.addAll(it)
            }
        }
        dismissLoading()
        // A single tenant leaves nothing to switch to, so it is handled the same as none.
        if (tenantList.isEmpty() || tenantList.size == 1)
            "当前无可选公司".toast()
        else {
            // 当前在用的排第一个
            tenantList.find { it.tenantId == curTenantId?.tenantId }?.let {
                // Example: with [A, B, C] and current tenant B, removing B and inserting it at 0
                // gives [B, A, C].
                tenantList.remove(it)
                tenantList.add(0, it)
            }

            // Titles are mapped after the reordering, so each picker position matches the same
            // position in tenantList.
            val titels = tenantList.map { it.fullName }
            OptionPicker(activity, titels)
                    .also {
                        it.setOnOptionPickListener(MerchantPickListener(this@showMerchants, curTenantId))
                        it.setHeight(326f.toPx())
                        it.setCancelTextColor(resources.getColor(R.color._999999))
                        it.setSubmitTextColor(resources.getColor(com.melrador.R.color.colorAccent))
                        it.setTopLineColor(resources.getColor(R.color.dk_color_DDDDDD))
                        it.setTopPadding(24)
                        it.setTopHeight(50)
                        it.setLabelTextColor(resources.getColor(R.color._222222))
                        it.setTextColor(resources.getColor(R.color._222222))
                        it.setDividerConfig(WheelView.DividerConfig().apply {
                            setVisible(true)
                            setColor(resources.getColor(R.color._f6f6f6))
                            setShadowVisible(true)
                        })
                        it.show()
                    }
        }
    } catch (e: Exception) {
        dismissLoading()
        "获取公司列表失败".toast()
    }
}
