/*
 * Handles a pick from the merchant option list. The picked index is read from the fragment's
 * tenantList, so the picker items must be in that list's order. Picking the current tenant only
 * shows a toast, while any other pick opens ChangeMerchantsActivity with that tenant's id and
 * name. The click is tracked in both cases.
 */
package com.melrador.im.fragment

import cn.qqtheme.framework.picker.OptionPicker
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.activity.ChangeMerchantsActivity
import com.melrador.simba.api.domain.UserTenantResponse

/**
 * 切换商户监听
 */
class MerchantPickListener(private val fragment: RecentContactList, private val tenant: UserTenantResponse.TenantVo?): OptionPicker.OnOptionPickListener() {

    override fun onOptionPicked(index: Int, item: String) {
        // This also counts as the current tenant when both tenantIds are null, for example when
        // tenant itself is null.
        if (fragment.tenantList[index].tenantId == tenant?.tenantId) {
            longToast("当前已是${tenant?.fullName}")
        } else {
            ChangeMerchantsActivity.start(fragment.activity,
                                          toSafe(fragment.tenantList[index].tenantId),
                                          toSafe(fragment.tenantList[index].fullName))
        }
        /*数据打点*/
        fragment.trackerClickEventBase("右上角切换商户", "切换成功")
    }
}
