/*
 * Binds one contract history row: the title from the type name and version, the creation time, and
 * a check icon that reflects the item's isChecked flag. Tapping the icon flips that flag on the
 * data object itself, redraws the icon and passes the item to sendPost. Tapping the info area
 * opens PDFViewActivity for the item's file.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melrador.commonlib.ex.sendPost
import com.melrador.saasapp.R
import com.melrador.simba.activity.PDFViewActivity
import com.melrador.simba.api.domain.ContractHistoryListResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_contract_history)
class ContractHistoryListViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<ContractHistoryListResponse>(values, containerView) {
    override fun bindData(data: ContractHistoryListResponse, payloads: List<Any>) {
        // A null or empty version becomes "". Example: typeName "Lease" with version null gives
        // "Lease " with a trailing space.
        containerView.findViewById<TextView>(R.id.pdf_name_his).text = "${data.typeName} ${data.version.run { if (isNullOrEmpty()) "" else data.version }}"

        containerView.findViewById<TextView>(R.id.pdf_time_his).text = data.createTime
        // The icon is set from the model on every bind, so a recycled row shows this item's state.
        containerView.findViewById<ImageView>(R.id.iv_check_his).setImageResource(if (data.isChecked) R.mipmap.check_select_blue else R.mipmap.check_unselect)
        containerView.findViewById<ImageView>(R.id.iv_check_his).setOnClickListener {
            // The change is stored on the item, so the state survives when the row scrolls away
            // and is bound again.
            data.isChecked = !data.isChecked
            if (data.isChecked) {
                containerView.findViewById<ImageView>(R.id.iv_check_his).setImageResource(R.mipmap.check_select_blue)
            } else {
                containerView.findViewById<ImageView>(R.id.iv_check_his).setImageResource(R.mipmap.check_unselect)
            }
            sendPost(data)
        }

        containerView.findViewById<LinearLayout>(R.id.ll_info_his).setOnClickListener {
            val intent = Intent(containerView.context, PDFViewActivity::class.java)
            // Passes the file path and the type name as extras named file_url and display_name.
            intent.putExtra("file_url", data.filePath)
            intent.putExtra("display_name", data.typeName)
            ContextCompat.startActivity(containerView.context, intent, null)
        }
    }
}
