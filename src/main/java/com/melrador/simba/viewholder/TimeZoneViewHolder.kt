/*
 * Binds one day cell of a time picker, setting the day number's colour and click behaviour from
 * two flags. start takes precedence over selectAble, and a cell with neither flag is greyed out
 * and inert.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.saasapp.R
import com.melrador.simba.fragment.TimeZoneBean
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 * 简述:时间选择器
 */
@LayoutID(layoutId = R.layout.item_time)
class TimeZoneViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<TimeZoneBean>(values, containerView) {
    override fun bindData(data: TimeZoneBean, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.time_select_tv).text = "${data.day}"
        // A start day is always accent-coloured and clickable, whatever selectAble holds.
        if (data.start) {
            containerView.findViewById<TextView>(R.id.time_select_tv).setTextColor(containerView.context.resources.getColor(com.melrador.R.color.colorAccent))
            addOnClickListener(containerView.findViewById(R.id.time_select_bg))
        } else {
            if (data.selectAble) {
                containerView.findViewById<TextView>(R.id.time_select_tv).setTextColor(containerView.context.resources.getColor(R.color._181818))
                addOnClickListener(containerView.findViewById(R.id.time_select_bg))
            } else {
                containerView.findViewById<TextView>(R.id.time_select_tv).setTextColor(containerView.context.resources.getColor(R.color._b2b2b2))
                // The empty lambda replaces any listener left on this recycled background view, so
                // a disabled day consumes taps without reporting them.
                containerView.findViewById<RelativeLayout>(R.id.time_select_bg).setOnClickListener { }
            }
        }


    }

}
