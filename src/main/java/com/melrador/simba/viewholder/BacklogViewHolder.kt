/*
 * Binds one pending-message row from a DoneAndUndo_ record: avatar, title, a relative time without
 * the current year, body text, an unread-count badge, an order-status label and a check icon.
 * bindData runs on every bind of a recycled view, so each piece of state it changes is set on both
 * branches or cleared first. This covers the badge container, the status colour and bold flag, and
 * the check icon with its grey overlay. strToDate is the only parser for createTime. The row root
 * and the check icon are registered as separate click targets for the adapter.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ConvertUtils
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.bean.DoneAndUndo_
import com.melrador.simba.ex.setUrl
import com.melrador.simba.widget.RelativeDateFormat
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import q.rorbin.badgeview.QBadgeView

/**
 * @Name：BacklogViewHolder
 * @Description：待办消息item
 */
@LayoutID(layoutId = R.layout.item_backlog_list)
class BacklogViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<DoneAndUndo_>(values, containerView) {

    override fun bindData(data: DoneAndUndo_, payloads: List<Any>) {

        containerView.context.run {

            containerView.findViewById<NiceImageView>(R.id.chat_logo).setUrl(
                    data.baseInfo?.headImg,
                    R.mipmap.avatar_default)

            containerView.findViewById<TextView>(R.id.chat_title).text = data.baseInfo?.sessionDisplayName
            // The current year followed by a dot is built here and then removed from the formatted
            // time, so only dates from another year keep their year prefix.
            val calendar: Calendar = Calendar.getInstance()
            val year: String = calendar.get(Calendar.YEAR).toString() + "."
            // A null createTime gives an empty label; otherwise the string is parsed by strToDate,
            // which throws if the format does not match, and then passed to RelativeDateFormat.
            containerView.findViewById<TextView>(R.id.chat_time).text = if (data.createTime != null) RelativeDateFormat.format(strToDate(data.createTime)).replace(year, "", false) else ""
            containerView.findViewById<TextView>(R.id.chat_body).text = data.content

            // Clearing the container first matters because the holder is reused; without it every
            // bind would add another badge layout on top of the old ones.
            containerView.findViewById<RelativeLayout>(R.id.badge_layout).removeAllViews()
            val layout = LinearLayout(containerView.context)
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
            // The negative 5dp top margin lifts the badge anchor slightly above the container's
            // top edge.
            params.setMargins(0, ConvertUtils.dp2px(-5f), 0, 0)
            layout.layoutParams = params

            containerView.findViewById<RelativeLayout>(R.id.badge_layout).addView(layout)
            // The badge attaches to the freshly created layout, and a negative undoAmount is
            // clamped to 0, so -3 shows as 0.
            val badge = QBadgeView(containerView.context)
                    .bindTarget(layout)
                    .setBadgeNumber(if (data.undoAmount < 0) 0 else data.undoAmount)
                    .setExactMode(true)
                    .setShowShadow(false)
                    .setBadgeBackgroundColor(ContextCompat.getColor(containerView.context, R.color._f12c20))
                    .setBadgeTextSize(13F.toPx(), false)
            badge.setBadgeNumber(if (data.undoAmount < 0) 0 else data.undoAmount)

            containerView.findViewById<TextView>(R.id.tv_status).text = data.baseInfo?.displayOrderStatus
            // The status label is hidden whenever displayOrderStatus is null, even though its text
            // was just set.
            containerView.findViewById<TextView>(R.id.tv_status).visibility = if (data.baseInfo?.displayOrderStatus == null) View.GONE else View.VISIBLE
            // Bold is reset on every bind because only status 16 turns it on, and a reused view
            // would otherwise stay bold.
            containerView.findViewById<TextView>(R.id.tv_status).paint.isFakeBoldText = false

            // orderStatus picks the label's text colour and a matching background drawable; a null
            // status or any code not listed falls to the else branch.
            when (data.baseInfo?.orderStatus) {
                13, 2, 3 -> {
                    containerView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#bbbbbb"))
                    containerView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_bbbbbb)
                }
                14, 15 -> {
                    containerView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#549f2c"))
                    containerView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_549f2c)
                }
                17 -> {
                    containerView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#27b8f3"))
                    containerView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_27b8f3)
                }
                16 -> {
                    containerView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#0154f2"))
                    containerView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_0154f2)
                    containerView.findViewById<TextView>(R.id.tv_status).paint.isFakeBoldText = true
                }
                else -> {
                    containerView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#4480f3"))
                    containerView.findViewById<TextView>(R.id.tv_status).background = ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_4480f3)
                }
            }
            // A positive undoAmount shows the empty check and hides the grey overlay; zero or a
            // negative amount shows the blue check and shows the overlay.
            if (data.undoAmount > 0) {
                containerView.findViewById<ImageView>(R.id.iv_check).setImageResource(R.mipmap.ic_check_empty)
                containerView.findViewById<View>(R.id.v_gray).hide()
            } else {
                containerView.findViewById<ImageView>(R.id.iv_check).setImageResource(R.mipmap.ic_check_blue)
                containerView.findViewById<View>(R.id.v_gray).show()
            }
            // The root and the check icon are registered separately, so the adapter's click
            // listener can tell a row tap from a check tap.
            addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.rl_root))
            addOnClickListener(containerView.findViewById<ImageView>(R.id.iv_check))
        }
    }

    /**
     * A new formatter is created on each call, so no instance is shared between calls. It expects
     * date, a literal 'T', time with milliseconds, then a zone offset, and SimpleDateFormat.parse
     * throws ParseException on a mismatch.
     */
    fun strToDate(strDate: String): Date {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ")
        return formatter.parse(strDate)
    }
}
