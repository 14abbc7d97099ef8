/*
 * Shows a horizontal row of first-level tags from the fragment arguments and, below it, a grid of
 * the selected tag's children. Each tag list has a click listener that keeps at most one item
 * selected and toggles the clicked one. On each change it posts a ChangeRecommendSearchActionBean
 * built from the "tagId" and "type" arguments, then records a click event. one_id links the two
 * lists: it holds the first-level selection, so deselecting a child can fall back to it.
 */
package com.melrador.simba.fragment.recommend

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendTagTreeResponse
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.viewholder.RecommendHeaderItemSecondViewHolder
import com.melrador.simba.viewholder.RecommendHeaderItemViewHolder
import com.melrador.simba.widget.NoScrollGridLayoutManager
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.android.synthetic.main.fragment_recommend_word_header.view.*

class RecommendWordHeaderFrg : BaseFragment() {

    // Id of the last selected first-level tag as text, empty until one is picked. Example:
    // selecting tag 12 sets "12", so deselecting a child later posts "12" again.
    var one_id = ""
    val oneAdapter = MoreAdapter()
    val twoAdapter = MoreAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // May be null or empty; then the first list is never loaded and its visibility is left as
        // the layout sets it.
        val list = arguments?.getParcelableArrayList<Parcelable>("menuList")

        val rootView = View.inflate(activity, R.layout.fragment_recommend_word_header, null)

        oneAdapter.apply {

            rootView.recommend_one_rv.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

            // Handles a first-level click: the clicked item flips its isSelect and every other
            // item is cleared, so at most one stays selected.
            register(RecommendHeaderItemViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    var intentText = ""
                    // Work for the clicked item happens only on the iteration whose index equals
                    // position; every other RecommendTagTreeResponse is deselected.
                    oneAdapter.list.forEachIndexed { index, any ->
                        if (any is RecommendTagTreeResponse) {
                            if (position == index) {
                                (oneAdapter.list[position] as RecommendTagTreeResponse).isSelect =
                                    !(oneAdapter.list[position] as RecommendTagTreeResponse).isSelect
                                if ((oneAdapter.list[position] as RecommendTagTreeResponse).isSelect) {
                                    one_id =
                                        (oneAdapter.list[position] as RecommendTagTreeResponse).id.toString()
                                    // The event is posted only when a "tagId" argument exists;
                                    // inside apply, this is that tag id string.
                                    arguments?.getString("tagId")?.apply {
                                        sendPost(
                                            ChangeRecommendSearchActionBean(
                                                this,
                                                one_id,
                                                arguments?.getString("type")
                                            )
                                        )
                                    }

                                    // The children stay attached to the parent item, so their old
                                    // isSelect flags are cleared before the grid is reloaded. That
                                    // way reopening a parent shows no stale child selection.
                                    if (!(oneAdapter.list[position] as RecommendTagTreeResponse).children.isNullOrEmpty()) {
                                        rootView.recommend_two_rv.show()
                                        twoAdapter.removeAllData()
                                        (oneAdapter.list[position] as RecommendTagTreeResponse).children?.forEach {
                                            it.isSelect = false
                                        }
                                        (oneAdapter.list[position] as RecommendTagTreeResponse).children?.apply { twoAdapter.loadData(this) }
                                    } else {
                                        // A leaf tag has no second level, so the grid is hidden
                                        // rather than left showing another parent's children.
                                        rootView.recommend_two_rv.hide()
                                    }
                                    intentText = "选中二级分类"
                                } else {
                                    // Deselecting a first-level tag posts an empty id and hides
                                    // the grid. one_id keeps its old value.
                                    arguments?.getString("tagId")?.apply {
                                        sendPost(
                                            ChangeRecommendSearchActionBean(
                                                this,
                                                "",
                                                arguments?.getString("type")
                                            )
                                        )
                                    }
                                    rootView.recommend_two_rv.hide()
                                    intentText = "取消选中"
                                }
                                oneAdapter.notifyItemChanged(position)
                            } else {
                                any.isSelect = false
                            }
                        }
                        // Runs once per element because it sits inside the loop body.
                        oneAdapter.notifyDataSetChanged()


                        // intentText is set and cleared within the same iteration, so the click is
                        // tracked once, on the clicked index only.
                        if (intentText.isNotEmpty()) {
                            // Null arguments appear as the text "null" in this concatenation. The
                            // rank is 1-based, so position 0 is reported as 1.
                            val intentName =
                                "客户问题：" + arguments?.getString("question") + " 当前TAB签名称：" + arguments?.getString(
                                    "tag"
                                ) + " 选中二级分类名称" + ((oneAdapter.list[position] as RecommendTagTreeResponse).title) + "二级分类页面排序" + (position + 1)
                            trackerClickEventBase(intentText, "显示结果列表", intentName)
                        }

                        intentText = ""
                    }
                }
            })

        }.attachTo(rootView.recommend_one_rv)

        // The first list is shown and filled only when at least one item was passed.
        list?.apply {
            if (size > 0) {
                rootView.recommend_one_rv.show()
                oneAdapter.loadData(this)
            }
        }

        // Configures the child grid the same way, but the posted id depends on whether the clicked
        // child ends up selected.
        twoAdapter.apply {

            rootView.recommend_two_rv.layoutManager = NoScrollGridLayoutManager(activity,2)

            // Handles a child click. As in the first list, only the clicked child toggles, and all
            // siblings are deselected.
            register(RecommendHeaderItemSecondViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    var intentText = ""
                    twoAdapter.list.forEachIndexed { index, any ->
                        if (any is RecommendTagTreeResponse) {
                            if (position == index) {
                                val twoAdapterList = (twoAdapter.list[position] as RecommendTagTreeResponse)
                                twoAdapterList.isSelect =
                                    !twoAdapterList.isSelect
                                // A selected child posts its own id, which narrows the search
                                // below the parent held in one_id.
                                if ((twoAdapter.list[position] as RecommendTagTreeResponse).isSelect) {
                                    arguments?.getString("tagId")?.apply {
                                        sendPost(
                                            ChangeRecommendSearchActionBean(
                                                this,
                                                (twoAdapter.list[position] as RecommendTagTreeResponse).id.toString(),
                                                arguments?.getString("type")
                                            )
                                        )
                                    }
                                    intentText = "选中三级分类"
                                } else {
                                    // Deselecting a child posts one_id, so the search reverts to
                                    // the parent. Example: parent "12" and child "34"; toggling 34
                                    // off posts "12".
                                    arguments?.getString("tagId")?.apply {
                                        sendPost(
                                            ChangeRecommendSearchActionBean(
                                                this,
                                                one_id,
                                                arguments?.getString("type")
                                            )
                                        )
                                    }
                                    intentText = "取消选中"
                                }
                            } else {
                                any.isSelect = false
                            }
                        }

                        // The full refresh redraws the siblings whose isSelect was cleared above,
                        // as well as the clicked child.
                        twoAdapter.notifyDataSetChanged()

                        // Fires only on the clicked index, because intentText is set and reset
                        // inside each iteration.
                        if (intentText.isNotEmpty()) {
                        val intentName =
                            "客户问题：" + arguments?.getString("question") + " 当前TAB签名称：" + arguments?.getString(
                                "tag"
                            ) + " 选中三级分类名称" + ((twoAdapter.list[position] as RecommendTagTreeResponse)
                                .title) + "三级分类页面排序" + (position + 1)
                        trackerClickEventBase(intentText, "显示结果列表", intentName)
                        }
                        intentText = ""
                    }
                }
            })

        }.attachTo(rootView.recommend_two_rv)

        // Both adapters are attached before the view is returned. Their click listeners keep a
        // reference to this rootView to show or hide the child grid.
        return rootView
    }

    // Adds nothing beyond the superclass behaviour.
    override fun onDestroy() {
        super.onDestroy()
    }

}
