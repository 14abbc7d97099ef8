/*
 * Renders one suggested question row and lets a tap expand or collapse its answer inside a shared
 * MoreAdapter list. The adapter and the tracking context ("tag", "content", "question") come from
 * the values map. Expanding clears every other selected question and removes all RecommendSendBean
 * rows. It then inserts a single RecommendSendBean for this question directly after it. Collapsing
 * removes the row right after the question. The isSelect flag on each RecommendAnswerResponse
 * holds the open state, and the adapter list holds the rows.
 */
package com.melrador.simba.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.tracker.trackerClickEvent
import com.werb.library.MoreAdapter
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_recommend_word)
class RecommendWordViewHolder(
    values: Map<String, Any>, containerView: View
) :
    MoreViewHolder<RecommendAnswerResponse>(values, containerView) {

    @SuppressLint("ResourceType")
    override fun bindData(data: RecommendAnswerResponse, payloads: List<Any>) {
        // A model of exactly 1 gets the white background; any other value gets the grey one.
        if (data.model != 1) {
            containerView.findViewById<LinearLayout>(R.id.word_bg).setBackgroundColor(containerView.context.resources.getColor(R.color._ededed))
        } else {
            containerView.findViewById<LinearLayout>(R.id.word_bg).setBackgroundColor(containerView.context.resources.getColor(com.melrador.R.color.white))
        }
        containerView.findViewById<TextView>(R.id.recommend_item_title).apply {
            text = data.question.toSafe()
        }
        // The cast throws if the "adapter" entry is absent or holds another type, so every caller
        // must supply it.
        val adapter = values["adapter"] as MoreAdapter
        // The arrow shows the state at bind time; the click handler swaps it itself before
        // isSelect is flipped.
        if (data.isSelect) {
            containerView.findViewById<ImageView>(R.id.select_view).setImageResource(R.mipmap.arrow_up)
        } else {
            containerView.findViewById<ImageView>(R.id.select_view).setImageResource(R.mipmap.arrow_down)
        }
        containerView.findViewById<LinearLayout>(R.id.word_bg).setOnClickListener {
            // The rank is 1-based, so adapter position 0 is reported as 1. The same number fills
            // both the tab order and the question order in the text.
            val pageRank = adapterPosition + 1
            var actionName = ""
            var moudleName = ""
            // "tag" wins over a search context; if neither branch matches, both the action text
            // and the page name stay empty.
            if (values["tag"] != null) {
                actionName = "客户问题：${values["question"]} 当前TAB签名称：${values["tag"]} 当前TAB签页面排序：${pageRank} 选中问题编号：${data.id} 选中问题名称：${data.question} 问题页面排序：${pageRank}"
                moudleName = "快捷入口-话术库页面"
            } else if (values["content"] != null && values["question"] != null) {
                actionName = "客户问题：${values["question"]} 输入的关键词：${values["content"]} 选中问题编号：${data.id} 选中问题名称：${data.question} 问题页面排序：${pageRank}"
                moudleName = "快捷入口-话术库-搜索结果页"
            }
            // This is the collapse path. The row at index + 1 is the answer row the expand path
            // inserted after this question.
            if (data.isSelect) {
                containerView.findViewById<ImageView>(R.id.select_view).setImageResource(R.mipmap.arrow_down)
                val index = adapter.list.indexOf(data)
                if (adapter.list.size > index) {
                    adapter.removeData(index + 1)
                }
                trackerClickEvent("展开查看答案", "收起", actionName, pageName = moudleName)
            } else {
                containerView.findViewById<ImageView>(R.id.select_view).setImageResource(R.mipmap.arrow_up)
                // Answer rows are captured before deselecting, so the open answer is dropped
                // whichever question owns it. This leaves at most one answer open.
                val sendBeans = adapter.list.filterIsInstance<RecommendSendBean>()
                // Each previously open question is marked closed and refreshed, so its arrow
                // redraws pointing down.
                adapter.list.filterIsInstance<RecommendAnswerResponse>()
                    .filter { it.isSelect }.forEach {
                        it.isSelect = false
                        adapter.refreshItem(it)
                    }
                sendBeans.forEach { bean ->
                    adapter.removeData(bean)
                }
                // The index is looked up again after the removals, because removing an answer
                // above shifts this row. Example: the question at 5 with an answer at 3 moves to
                // 4, and the new answer goes to 5.
                val index = adapter.list.indexOf(data)
                adapter.loadData(index + 1, RecommendSendBean(data))
                // The event type follows the same precedence as the action text. In search it
                // tells exact matches from fuzzy ones.
                var type=""
                if (values["tag"] != null) {
                    type = "选中TAB下问题"
                } else if (values["content"] != null && values["question"] != null) {
                    type = if (data.preciseSearch) "选中精确匹配问题" else "选中模糊匹配问题"
                }
                trackerClickEvent(type, "展开查看答案", actionName, pageName = moudleName)
            }
            // The flag is toggled last so the branch above sees the state from before the click.
            data.isSelect = !data.isSelect
        }
    }
}
