/*
 * Binds a ContractListResponse into one contract row: a title built from type and version, the
 * creation time, an optional change-count button, a check toggle, and a tap that opens the file in
 * PDFViewActivity. The check state is stored on the data object itself. Each bind therefore sets
 * the icon from that state, and a tap flips it in place.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.activity.PDFViewActivity
import com.melrador.simba.api.domain.ContractListResponse
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_contract.view.*

@LayoutID(layoutId = R.layout.item_contract)
class ContractListViewHolder(values: MutableMap<String, Any>,
                              containerView: View) :
        MoreViewHolder<ContractListResponse>(values, containerView) {

    override fun bindData(data: ContractListResponse, payloads: List<Any>) {
        // When version is null or empty, the title is typeName followed by a trailing space, so
        // "Lease " shows rather than "Lease v2".
        containerView.pdf_name.text = "${data.typeName} ${if (data.version.isNullOrEmpty()) "" else data.version}"
        containerView.pdf_time.text = data.createTime
        // A count of zero or less hides the button, while a count of 3 shows "3条变更记录".
        if (data.changeCount > 0) {
            containerView.btn_more.show()
            containerView.btn_more.text = "${data.changeCount}条变更记录"
        } else {
            containerView.btn_more.hide()
        }
        containerView.iv_check.setImageResource(if (data.isChecked) R.mipmap.check_select_blue else R.mipmap.check_unselect)
        // Toggles isChecked on the item itself and redraws the icon without a rebind, then hands
        // the changed item to sendPost.
        containerView.ll_check.setOnClickListener {
            data.isChecked = !data.isChecked
            if (data.isChecked){
                containerView.iv_check.setImageResource(R.mipmap.check_select_blue)
            }else{
                containerView.iv_check.setImageResource(R.mipmap.check_unselect)
            }
            sendPost(data)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // btn_more gets no local listener here, and its click is routed through addOnClickListener
        // instead.
        addOnClickListener(containerView.btn_more)
        containerView.ll_info.setOnClickListener {
            val intent = Intent(containerView.context, PDFViewActivity::class.java)
            intent.putExtra("file_url", data.filePath)
            intent.putExtra("display_name", data.typeName)
            ContextCompat.startActivity(containerView.context, intent, null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
