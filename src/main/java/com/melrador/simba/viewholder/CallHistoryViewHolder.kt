/*
 * Binds one CallHistory entry into a call-record row: the display name, a relative time text, a
 * Glide-loaded avatar, name and time colors picked by record type, and a direction icon from the
 * app's icon font. The row's original text colors are read once when the holder is built and kept
 * in two fields. That way a recycled row that last showed a UN_ANSWER or UN_QUESTION record gets
 * its normal colors back on the next bind. No click listener is registered here.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.bean.CallHistory
import com.melrador.simba.bean.CallRecordType
import com.melrador.simba.widget.RelativeDateFormat
import com.melrador.simba.widget.SimbaITypeface
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_call_record)
class CallHistoryViewHolder(values: MutableMap<String, Any>, containerView: View)
    : MoreViewHolder<CallHistory>(values, containerView) {

    /**
     * These are captured at construction, before any bind recolors the views; these
     * ColorStateLists are what the else branch restores.
     */
    private val defaultNameColors = containerView.findViewById<TextView>(R.id.name).textColors
    private val defaultTimeColors = containerView.findViewById<TextView>(R.id.time).textColors

    override fun bindData(data: CallHistory, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.name).text = data.displayName
        // The date is force-unwrapped, so a CallHistory with a null date throws a
        // NullPointerException during binding.
        containerView.findViewById<TextView>(R.id.time).text = RelativeDateFormat.format(data.date!!)
        // The avatar request is tied to the row view; data.avatar is passed to Glide as is.
        Glide.with(containerView)
                .load(data.avatar)
                .into(containerView.findViewById<NiceImageView>(R.id.avatar))
        // Only the two missed-call kinds get the accent color on name and time; other types get
        // the layout's original colors back.
        when (data.type) {
            CallRecordType.UN_ANSWER.type -> {
                containerView.findViewById<TextView>(R.id.name)
                        .setTextColor(ContextCompat.getColor(containerView.context, com.melrador.R.color.colorAccent))
                containerView.findViewById<TextView>(R.id.time)
                        .setTextColor(ContextCompat.getColor(containerView.context, com.melrador.R.color.colorAccent))
            }
            CallRecordType.UN_QUESTION.type -> {
                containerView.findViewById<TextView>(R.id.name)
                        .setTextColor(ContextCompat.getColor(containerView.context, com.melrador.R.color.colorAccent))
                containerView.findViewById<TextView>(R.id.time)
                        .setTextColor(ContextCompat.getColor(containerView.context, com.melrador.R.color.colorAccent))
            }
            else -> {
                containerView.findViewById<TextView>(R.id.name).setTextColor(defaultNameColors)
                containerView.findViewById<TextView>(R.id.time).setTextColor(defaultTimeColors)
            }
        }
        // The icon is picked by a second check on data.type. CALL_IN and CALL_OUT get their own
        // glyphs, and every other type, including both accent-colored kinds, gets sim_xiaohao. The
        // icon is tinted windowBackground, padded 3dp and sized to search_bar_iconSize.
        containerView.findViewById<IconicsImageView>(R.id.type).setIcon(
                IconicsDrawable(containerView.context).icon(
                    when {
                        data.type == CallRecordType.CALL_IN.type -> SimbaITypeface.Icon.sim_huru
                        data.type == CallRecordType.CALL_OUT.type -> SimbaITypeface.Icon.sim_huchu
                        else -> SimbaITypeface.Icon.sim_xiaohao
                    }
                ).color(ContextCompat.getColor(containerView.context, R.color.windowBackground))
                        .paddingDp(3)
                        .sizePx(containerView.context.resources.getDimensionPixelSize(R.dimen.search_bar_iconSize)))

    }
}
