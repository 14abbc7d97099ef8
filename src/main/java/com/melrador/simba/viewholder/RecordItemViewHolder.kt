/*
 * Builds a radio group of options for a TypeItemValue. Each bind clears the group because the
 * holder is reused, then adds one RadioButton per entry of itemValueList. A click stores an
 * ItemValue built from that option's itemCode and code into data.value, then passes the view to
 * SensorsDataAutoTrackHelper.trackViewOnClick.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.melrador.saasapp.R
import com.melrador.simba.bean.ItemValue
import com.melrador.simba.bean.TypeItemValue
import com.melrador.simba.bean.TypeTemplate
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_record_radio_input)
public class RecordItemViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<TypeItemValue>(values, containerView) {
    override fun bindData(data: TypeItemValue, payloads: List<Any?>) {
        containerView.findViewById<RadioGroup>(R.id.radio_group).removeAllViews()
        data.itemValueList?.forEach {
            val radioButton = RadioButton(containerView.context)
            val layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            // Margin and padding are raw pixels, so their visual size depends on screen density.
            layoutParams.setMargins(15, 0, 0, 0)
            radioButton.setPadding(20, 0, 0, 0)
            radioButton.text = it.name
            // The listener captures this option, so each button records its own itemCode and code.
            // No button is preselected from data.value.
            radioButton.setOnClickListener { view ->
                data.value = ItemValue(it.itemCode, it.code)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            containerView.findViewById<TextView>(R.id.title).text = data.name

            containerView.findViewById<RadioGroup>(R.id.radio_group).addView(radioButton, layoutParams)
        }
    }

}
