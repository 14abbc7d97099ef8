/*
 * Extends the shared record row for a single time field. Tapping it opens TimeZoneSelectFragment,
 * and the picked string is both stored into the item's data and shown in the field.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.saasapp.R
import com.melrador.simba.bean.TypeItemValue
import com.melrador.simba.fragment.TimeZoneSelectFragment
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_record_time_type.view.*

@LayoutID(layoutId = R.layout.item_record_time_type)
class RecordTimeViewHolder(values: MutableMap<String, Any>, containerView: View) : BaseRecordViewHolder(values, containerView) {

    override fun bindData(data: TypeItemValue, payloads: List<Any>) {
        super.bindData(data, payloads)
        containerView.item_record_time.setOnClickListener {
            // Passes true here, where the time-zone row passes false.
            TimeZoneSelectFragment.showSingle(true) {
                data.data = it
                containerView.item_record_time.text = it
            }
        }
    }
}
