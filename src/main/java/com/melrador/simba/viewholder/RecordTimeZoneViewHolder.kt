/*
 * Extends the shared record row for a time-zone field. Tapping the start field calls showChoose,
 * which opens TimeZoneSelectFragment with false and writes the picked string into the item's data
 * and the field's text.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.saasapp.R
import com.melrador.simba.bean.TypeItemValue
import com.melrador.simba.fragment.TimeZoneSelectFragment
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_record_time_zone_type.view.*

@LayoutID(layoutId = R.layout.item_record_time_zone_type)
class RecordTimeZoneViewHolder(values: MutableMap<String, Any>, containerView: View) : BaseRecordViewHolder(values, containerView) {

    override fun bindData(data: TypeItemValue, payloads: List<Any>) {
        super.bindData(data, payloads)
        containerView.item_record_time_start.setOnClickListener {
            showChoose(data)
        }
    }

    fun showChoose(data: TypeItemValue) {

        // The callback captures the data passed in, so the result goes to the item bound at tap
        // time.
        TimeZoneSelectFragment.showSingle(false) {
            data.data = it
            val timeZones = it.split("~")
            containerView.item_record_time_start.text = it

        }
    }
}
