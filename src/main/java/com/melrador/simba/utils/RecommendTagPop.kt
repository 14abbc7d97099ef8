/*
 * Shows one full-width drop-down popup below an anchor view, listing tag items in a two-column
 * grid. The popup is kept in a shared field, so each call first dismisses the one from the
 * previous call. Clicking an item flips its isSelect flag and clears every other flag, so only the
 * clicked item can end up selected. It then posts a ChangeRecommendSearchActionBean carrying
 * either the item's id or menuId, refreshes the grid and records a tracker click event.
 */
package com.melrador.simba.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.sendPost
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendTagTreeResponse
import com.melrador.simba.fragment.recommend.ChangeRecommendSearchActionBean
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.viewholder.RecommendHeaderItemSecondViewHolder
import com.melrador.simba.widget.NoScrollGridLayoutManager
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

public object RecommendTagPop {

    /**
     * Holds the latest popup only, because every call replaces it, so earlier popups can no longer
     * be reached for dismissal.
     */
    var pop: PopupWindow? = null

    fun showRecommendPop(
        context: Context?,
        showAt: View,
        list: ArrayList<RecommendTagTreeResponse>?,
        tagId: String?,
        type: String?,
        menuId: String,
        question: String?,
        tagName: String?
    ) {
        // The old popup is dismissed before the reference is overwritten. Otherwise it would stay
        // on screen with nothing left to close it.
        pop?.dismiss()
        pop = PopupWindow(context)
        pop?.setBackgroundDrawable(ColorDrawable(0))
        pop?.width = ViewGroup.LayoutParams.MATCH_PARENT
        pop?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val view = View.inflate(context, R.layout.fragment_recommend_word_header_pop, null)
        val adapter = MoreAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recommend_two_rv)
        // Lays the tag items out in two columns.
        recyclerView.layoutManager = NoScrollGridLayoutManager(context, 2)
        adapter.register(
            RecommendHeaderItemSecondViewHolder::class.java,
            object : MoreClickListener() {

                // Toggles the clicked tag, clears the others and posts the search change
                override fun onItemClick(view: View, position: Int) {
                    var id = ""
                    // Walks the whole list so that the clicked index toggles and every other index
                    // is forced to unselected. For example, tapping index 2 while index 0 is
                    // selected leaves only index 2 selected, and tapping index 2 again leaves
                    // nothing selected.
                    list?.forEachIndexed { index, recommendTagTreeResponse ->
                        if (recommendTagTreeResponse is RecommendTagTreeResponse) {
                            if (position == index) {
                                recommendTagTreeResponse.isSelect =
                                    !recommendTagTreeResponse.isSelect
                                if (recommendTagTreeResponse.isSelect) {
                                    id = "选中三级分类"
                                    // The search change is posted only when tagId is non-null,
                                    // with the selected item's id as the second argument.
                                    tagId?.let {
                                        ChangeRecommendSearchActionBean(
                                            it,
                                            recommendTagTreeResponse.id.toString(),
                                            type
                                        ).sendPost()
                                    }
                                } else {
                                    id = "取消选中"
                                    // On deselect the second argument falls back to menuId.
                                    tagId?.let { ChangeRecommendSearchActionBean(it, menuId, type) }?.sendPost()
                                }
                            } else {
                                recommendTagTreeResponse.isSelect = false
                            }
                        }
                    }
                    // list[position] is read for the tracker text, so position must be within the
                    // list. The rows shown come from this same list. position + 1 is a 1-based
                    // rank, so position 0 is reported as 1.
                    if (list != null) {
                        // Every row is refreshed because the loop may have changed several
                        // isSelect flags.
                        adapter.notifyDataSetChanged()
                        trackerClickEvent(
                            id,
                            "显示结果列表",
                            "客户问题：$question" +
                                    " 当前TAB签名称：$tagName" +
                                    " 选中三级分类名称" +
                                    "${list[position].title}" +
                                    "三级分类页面排序${position + 1}",
                            false,
                            "快捷入口-话术库页面"
                        )
                    }
                }
            })
        adapter.attachTo(recyclerView)
        // With a null list the popup still opens, but the grid is empty and clicks do nothing.
        list?.let {
            adapter.loadData(it)
        }
        pop?.contentView = view
        // Anchored directly below showAt.
        pop?.showAsDropDown(showAt)
    }
}
