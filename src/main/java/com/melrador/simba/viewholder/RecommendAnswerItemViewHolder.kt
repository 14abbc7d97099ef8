/*
 * Binds a recommendation's question and its collapsible answer. The expanded or collapsed state
 * lives in data.state, not in the view, so it survives recycling.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.Recommend
import com.melrador.simba.component.Callback
import com.melrador.simba.component.ExpandTextView
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_recommend_answer)
class RecommendAnswerItemViewHolder(
    values: Map<String, Any>,
    containerView: View
) : MoreViewHolder<Recommend>(values, containerView) {


    override fun bindData(data: Recommend, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.tv_title).text = data.question

        // The answer folds to three lines, and the expand and collapse labels share one color.
        containerView.findViewById<ExpandTextView>(R.id.expandTextView).let {
            it.setMaxLineCount(3)
            it.setCollapseText("收起")
            it.setExpandText("展开")
            it.setCollapseEnable(true)
            it.setUnderlineEnable(false)
            it.setCollapseTextColor(Color.parseColor("#ff586C94"))
            it.setExpandTextColor(Color.parseColor("#ff586C94"))
            it.setText(data.answer.toSafe(), data.state, object : Callback {
                override fun onExpand() {
                }

                override fun onCollapse() {
                }

                override fun onLoss() {
                }

                // The expand click and the collapse click both flip the same flag and push it back
                // to the view. For example, a collapsed item (false) becomes true and is redrawn
                // expanded.
                override fun onExpandClick() {
                    data.state = !data.state
                    it.setChanged(data.state)
                }

                override fun onCollapseClick() {
                    data.state = !data.state
                    it.setChanged(data.state)
                }
            })
        }
    }
}
