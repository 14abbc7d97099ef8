/*
 * Binds a CustomNewResponse row with a name, a message, an avatar and an action button. The
 * button's label and enabled state come from the item's status. A when picks that status, and its
 * order matters: expiry wins first, then assignment to another user, then an unhandled request
 * (passed 0), and anything else counts as already agreed.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.CustomNewResponse
import com.melrador.simba.ex.setUrl
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_customer.view.*

@LayoutID(layoutId = R.layout.item_customer)
class CustomViewHolder(values: MutableMap<String, Any>,
                      containerView: View) :
        MoreViewHolder<CustomNewResponse>(values, containerView) {
    override fun bindData(data: CustomNewResponse, payloads: List<Any>) {
        containerView.apply {
            // For example, an item with expires true and passed 0 shows "已过期", because the first
            // matching branch wins.
            when {
                data.expires == true->{
                    custom_agree.text = "已过期"
                    custom_agree.isEnabled = false

                }
                (data.customerAssignRelate != null && data.customerAssignRelate?.betaSimbaUserId?.toString() != BETA_LOGIN?.simbaUserId) -> {
                    custom_agree.text = "客户已添加${data.customerAssignRelate?.betaSimbaUserName.toSafe()}"
                    custom_agree.isEnabled = false
                    containerView.setOnClickListener {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    custom_agree.setOnClickListener {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                data.passed == 0 -> {
                    custom_agree.text = "同意且分配给我"
                    custom_agree.isEnabled = true
                    // Only in this state does the enabled button go to addOnClickListener, while a
                    // tap on the row itself only records tracking.
                    addOnClickListener(custom_agree)
                    containerView.setOnClickListener {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                else -> {
                    custom_agree.text = "已同意"
                    custom_agree.isEnabled = false
                    // In this state the whole row, not the button, goes to addOnClickListener.
                    addOnClickListener(containerView)
                    custom_agree.setOnClickListener {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            }
            custom_desc.text = data.content.toSafe()
            custom_name.text = data.nickName.toSafe()
            // The avatar loads from headImgUrl, with avatar_default as the fallback resource.
            setUrl(custom_header, data.headImgUrl, R.mipmap.avatar_default)
        }

    }
}
