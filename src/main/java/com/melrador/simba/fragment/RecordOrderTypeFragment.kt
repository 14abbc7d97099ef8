/*
 * Shows a category tree as a drill-down picker: a horizontal title strip holds the path of opened
 * categories, and the list below shows one level's children. loadDate fetches the tree once, puts
 * the root in the strip and lists its children. Tapping a list item that has children appends it
 * to the strip and lists its children, while tapping a leaf reports it through onCategorySelect.
 * Tapping a title lists that title's children. titleDateList and listDateList track what the two
 * adapters show, so that registerAdapter can rebuild both views when the strip already has items.
 */
package com.melrador.simba.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import com.melrador.simba.api.getAladdinStore
import com.melrador.simba.api.domain.CategoryTreeQueryRequest
import com.melrador.simba.api.domain.CategoryTreeQueryResponse
import com.melrador.simba.bean.CategoryTreeItem
import com.melrador.simba.ex.launchUI
import com.melrador.simba.viewholder.RecordOrderTypeTitleViewHolder
import com.melrador.simba.viewholder.RecordOrderTypeViewHolder
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import ru.gildor.coroutines.retrofit.await

class RecordOrderTypeFragment : NormalRvFragment() {

    /**
     * Called only when the tapped list item has no children; by default it does nothing.
     */
    var onCategorySelect: (category: CategoryTreeItem) -> Unit = {}

    val titleAdapter = MoreAdapter()

    var dataAdapter = MoreAdapter()

    /**
     * Holds the strip's titles in order, root first, and is reloaded into titleAdapter when
     * registerAdapter runs with a non-empty strip.
     */
    val titleDateList = arrayListOf<Any>()

    /**
     * Holds the level currently listed, so a newly registered list adapter can show the same items
     * again.
     */
    val listDateList = arrayListOf<Any>()

    override fun loadDate() {
        // Skips the request once the strip has items, so only the first load fetches; after that,
        // registerAdapter restores the saved lists.
        if (titleAdapter.list.isNullOrEmpty()) {
            launchUI {
                try {
                    val result = getAladdinStore().queryCategoryTree(CategoryTreeQueryRequest()).await()

                    removeAllData()

                    val children = (result.data as CategoryTreeQueryResponse?)?.root?.children

                    // A root with at least one child gets the title strip and list; a missing or
                    // childless root shows the empty state instead.
                    if (!children.isNullOrEmpty()) {
                        // 初始化顶部 title
                        initTitle((result.data as CategoryTreeQueryResponse?)?.root!!)

                        loadList((result.data as CategoryTreeQueryResponse).root.children)

                        (result.data as CategoryTreeQueryResponse).root.children?.let {
                            listDateList.clear()
                            listDateList.addAll(it)
                        }

                    } else {
                        loadEmpty()
                    }

                    onComplain()
                } catch (e: Throwable) {
                    // Any failure here, including the response casts above, ends in the network
                    // error view.
                    loadNetError()
                }
            }
        }
    }

    /**
     * Marks the root as the selected title, inserts a thin divider as the second child of
     * normal_root, lays the title RecyclerView out horizontally, then attaches and seeds the
     * adapter.
     */
    fun initTitle(first: CategoryTreeItem) {
        first.isTitleSelect = true
        val line = View(this.requireContext()).also { it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1f.toPx()) }
        line.setBackgroundColor(resources.getColor(R.color._e5e5e5))
        mView.findViewById<LinearLayout>(R.id.normal_root).addView(line, 1)
        mView.findViewById<RecyclerView>(R.id.normal_title_rv).show()
        mView.findViewById<RecyclerView>(R.id.normal_title_rv).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        titleAdapter.register(RecordOrderTypeTitleViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // 顶部最后一项未选中，或点击的不是最后一项时才切换
                if ((titleAdapter.list.isNotEmpty() && titleAdapter.list.last() is CategoryTreeItem &&
                            !(titleAdapter.list.last() as CategoryTreeItem).isTitleSelect) ||
                    position != titleAdapter.list.lastIndex
                ) {
                    // Only the tapped title ends up selected, so exactly one title is highlighted.
                    titleAdapter.list.forEachIndexed { index, any ->
                        (any as? CategoryTreeItem)?.isTitleSelect = index == position
                    }
                    titleAdapter.notifyDataSetChanged()
                    removeAllData()
                    // The list is replaced with the tapped title's children, and listDateList is
                    // refilled so both stay in step.
                    loadList((titleAdapter.list[position] as CategoryTreeItem).children)
                    listDateList.clear()
                    (titleAdapter.list[position] as CategoryTreeItem).children?.let { listDateList.addAll(it) }
                }
            }
        })
        titleAdapter.attachTo(mView.findViewById<RecyclerView>(R.id.normal_title_rv))
        // The root is both shown and recorded, keeping titleDateList equal to the strip.
        titleAdapter.loadData(first)
        titleDateList.add(first)
    }

    /**
     * With an empty strip it wires the list click handling; otherwise it rebuilds the divider and
     * title strip and reloads both adapters from the saved lists.
     */
    override fun registerAdapter(adapter: MoreAdapter) {
        dataAdapter = adapter
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        mView.findViewById<RecyclerView>(R.id.normal_title_rv).show()
        if (titleAdapter.list.isNullOrEmpty()) {
            adapter.register(RecordOrderTypeViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    adapter.list[position].let { dataItem ->
                        if (dataItem is CategoryTreeItem) {

                            // 判断顶部最后一个 有没有被选中，selected 代表有顶部添加一条数据
                            if (titleAdapter.list.last() is CategoryTreeItem && !(titleAdapter.list.last() as CategoryTreeItem).isTitleSelect) {
                                // When the user has gone back to an earlier title, the titles
                                // after it are dropped before going deeper: with [root, A, B] and
                                // A selected, the index is 1, so removeDataFromIndex(2) leaves
                                // [root, A].
                                val lastSelectedIndex = titleAdapter.list.indexOfLast { it is CategoryTreeItem && it.isTitleSelect }
                                titleAdapter.removeDataFromIndex(lastSelectedIndex + 1)
                                titleDateList.clear()
                                titleDateList.addAll(titleAdapter.list)
                            }
                            // 列表数据判断
                            adapter.list.forEach {
                                // Clears the previous pick so only one list item carries isSelect.
                                if (it is CategoryTreeItem && it.isSelect) {
                                    it.isSelect = false
                                }
                            }
                            dataItem.isSelect = true
                            // 判断顶部是否已存在该分类
                            if (!titleAdapter.list.contains(dataItem)) {
                                // 判断分类是否有孩子节点
                                if (!dataItem.children.isNullOrEmpty()) {
                                    // 顶部添加一条数据
                                    titleAdapter.list.forEach {
                                        if (it is CategoryTreeItem) {
                                            it.isTitleSelect = false
                                        }
                                    }
                                    // The new title becomes the only selected one and is appended
                                    // at the end of the strip; a category already in the strip is
                                    // not added twice.
                                    dataItem.isTitleSelect = true
                                    titleAdapter.notifyDataSetChanged()
                                    titleAdapter.loadData(dataItem)
                                    titleDateList.add(dataItem)
                                }
                            }

                            // 判断分类是否有孩子节点
                            if (dataItem.children.isNullOrEmpty()) {
                                // A leaf ends the drill-down: the shown level is saved for
                                // restoring and the category is reported.
                                listDateList.clear()
                                listDateList.addAll(adapter.list)
                                onCategorySelect(dataItem)
                            } else {
                                // 更新列表数据
                                removeAllData()
                                // Children are reset to unselected before listing, so an earlier
                                // pick at that level is not highlighted.
                                dataItem.children.forEach {
                                    it.isSelect = false
                                }
                                loadList(dataItem.children)
                                listDateList.clear()
                                listDateList.addAll(dataItem.children)
                            }
                        }
                    }
                }
            })
        } else {
            // Repeats initTitle's view setup, but the titles come from titleDateList rather than
            // from the network.
            val line = View(this.requireContext()).also { it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1f.toPx()) }
            line.setBackgroundColor(resources.getColor(R.color._e5e5e5))
            mView.findViewById<LinearLayout>(R.id.normal_root).addView(line, 1)
            mView.findViewById<RecyclerView>(R.id.normal_title_rv).show()
            mView.findViewById<RecyclerView>(R.id.normal_title_rv).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            titleAdapter.register(RecordOrderTypeTitleViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // 顶部最后一项未选中，或点击的不是最后一项时才切换
                    if ((titleAdapter.list.isNotEmpty() && titleAdapter.list.last() is CategoryTreeItem &&
                                !(titleAdapter.list.last() as CategoryTreeItem).isTitleSelect) ||
                        position != titleAdapter.list.lastIndex
                    ) {
                        titleAdapter.list.forEachIndexed { index, any ->
                            (any as? CategoryTreeItem)?.isTitleSelect = position == index
                        }
                        titleAdapter.notifyDataSetChanged()
                        removeAllData()
                        loadList((titleAdapter.list[position] as CategoryTreeItem).children)
                        listDateList.clear()
                        (titleAdapter.list[position] as CategoryTreeItem).children?.let { listDateList.addAll(it) }
                    }
                }
            })
            titleAdapter.attachTo(mView.findViewById<RecyclerView>(R.id.normal_title_rv))
            // Both adapters are cleared before loading, so the restored items do not stack on top
            // of leftovers.
            titleAdapter.removeAllData()
            titleAdapter.loadData(titleDateList)
            adapter.removeAllData()
            adapter.loadData(listDateList)
        }
    }

    /**
     * Empty; this fragment sets up no view model.
     */
    override fun initViewModel() {

    }
}
