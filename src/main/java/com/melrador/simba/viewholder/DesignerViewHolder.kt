/*
 * Binds one entry of a pinyin-grouped designer list. The row shows an alphabet header for the
 * first entry of each letter group, a marker and a check icon driven by flags on the user, the
 * name, and one generated text line per solution name. Every branch sets both states explicitly
 * because row views are reused across positions.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.DesignerPinYin
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_desinger)
class DesignerViewHolder (values: Map<String, Any>, containerView: View) : MoreViewHolder<DesignerPinYin>(values, containerView) {
    override fun bindData(data: DesignerPinYin, payloads: MutableList<Any>) {
        // Only the first entry of a letter group shows the letter. The rest use INVISIBLE rather
        // than removing the view, so the header column keeps its width and the names stay aligned.
        if (data.isFirst) {
            containerView.findViewById<TextView>(R.id.custom_pinyin).text = data.pinyin.firstChar.toString()
            containerView.findViewById<TextView>(R.id.custom_pinyin).visibility = View.VISIBLE
        } else {
            containerView.findViewById<TextView>(R.id.custom_pinyin).visibility = View.INVISIBLE
        }

        if (data.user.isFirst) {
            containerView.findViewById<TextView>(R.id.user_first).show()
        } else {
            containerView.findViewById<TextView>(R.id.user_first).hide()
        }

        // Selection is shown by swapping between the blue check and the unchecked icon.
        if (data.user.isSelect) {
            containerView.findViewById<ImageView>(R.id.design_select_iv).setImageResource(R.mipmap.check_select_blue)
        } else {
            containerView.findViewById<ImageView>(R.id.design_select_iv).setImageResource(R.mipmap.check_unselect)
        }

        containerView.findViewById<TextView>(R.id.designer_name).text = data.user.designerName.toSafe()
        containerView.addOnClickListener()
        // Clearing first is required, because a reused row would otherwise keep the lines added
        // for an earlier item and grow on each bind.
        containerView.findViewById<LinearLayout>(R.id.user_project_ll).removeAllViews()
        // A null list leaves the container empty. Each name becomes a full-width 16sp grey line
        // with a fixed label prefix and a 10-unit top margin converted by toPx.
        data.user.solutionNames?.forEach {
            val textView = TextView(containerView.context)
            textView.text = "方案：" + it
            textView.setTextColor(containerView.context.resources.getColor(R.color._888888))
            textView.textSize = 16f
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = 10f.toPx()
            textView.layoutParams = layoutParams
            containerView.findViewById<LinearLayout>(R.id.user_project_ll).addView(textView)
        }
    }
}
