/*
 * Binds an input-type entry to a cell showing an icon and a label taken from resources. An id of
 * -1 marks a blank cell: its bubble and icon container are made invisible and no click listener is
 * added.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.invisible
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.bean.InputType
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_board_type)
class InputMessageTypeViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<InputType>(values, containerView) {

    override fun bindData(data: InputType, payloads: List<Any>) {
        containerView.run {
            // Both branches set visibility because a recycled cell may arrive in the blank state.
            // The early return skips the icon, the text and the click setup.
            if (data.id == -1) {
                findViewById<TextView>(R.id.bubble).invisible()
                findViewById<RelativeLayout>(R.id.rl_icon).invisible()
                return
            } else {
                findViewById<TextView>(R.id.bubble).show()
                findViewById<RelativeLayout>(R.id.rl_icon).show()
            }
            val ctx = context
            findViewById<ImageView>(R.id.icon).setImageResource(data.icon)
            // data.name is a string resource id, resolved through the view's context.
            findViewById<TextView>(R.id.bubble).text = ctx.getString(data.name)
            addOnClickListener(containerView)
        }
    }

}
