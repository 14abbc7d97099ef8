/*
 * Binds one function-menu entry in a list and puts a count badge on it. Each bind empties the
 * badge container and adds a new full-size LinearLayout. It then attaches a new QBadgeView to that
 * layout to show data.count, fills in the name and icon, and registers the row click through
 * MoreViewHolder.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

import q.rorbin.badgeview.QBadgeView

/**
 * @desc  功能菜单viewholder
 */
@LayoutID(layoutId = R.layout.item_contact_func)
class ContactFuncViewHolder constructor(
    values: Map<String, Any>,
    containerView: View
) :
    MoreViewHolder<FuncItem>(values, containerView) {

    override fun bindData(data: FuncItem, payloads: List<Any>) {
        // The holder is recycled, so the container must be emptied first. Without this, every
        // rebind would stack another layout and badge on top of the old ones.
        containerView.findViewById<RelativeLayout>(R.id.badge_layout).removeAllViews()
        val layout = LinearLayout(containerView.context)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        containerView.findViewById<RelativeLayout>(R.id.badge_layout).addView(layout)
        // The badge is built fresh on each bind and bound to the new layout, so it never carries
        // over an old count. Non-exact mode lets the library shorten large counts. The text size
        // is already converted by toPx, so false tells the library not to treat it as an sp value.
        QBadgeView(containerView.context)
            .bindTarget(layout)
            .setBadgeNumber(data.count)
            .setExactMode(false)
            .setShowShadow(false)
            .setBadgeBackgroundColor(ContextCompat.getColor(containerView.context, R.color._f12c20))
            .setBadgeTextSize(10.0f.toPx(), false)
        containerView.findViewById<TextView>(R.id.tv_name).text = data.name
        containerView.findViewById<ImageView>(R.id.iv_header).setImageResource(data.image)
        // INVISIBLE keeps the status view's space in the layout, so menu rows line up with contact
        // rows that share the ids.
        containerView.findViewById<TextView>(R.id.tv_status).visibility = View.INVISIBLE
        addOnClickListener(containerView)
    }
}
