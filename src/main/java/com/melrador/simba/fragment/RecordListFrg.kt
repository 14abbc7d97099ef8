/*
 * Shows the customer record type tree as a flat list that the user can expand and collapse, and
 * opens the customer list for a chosen leaf type. loadDate asks ContactViewModel for the tree. The
 * categoryTree observer then fills the list or shows the empty state, and the error stream shows
 * the empty state with true. The click listener works only on the adapter's flat list, where each
 * item's depth and close flag carry the tree's nesting.
 */
package com.melrador.simba.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.activity.RecordUserActivity
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.bean.CategoryTreeItem
import com.melrador.simba.viewholder.StepFirstViewHolder
import com.melrador.simba.viewmodel.ContactViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class RecordListFrg : NormalRvFragment() {
    /**
     * Assigned in initViewModel; any use before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contactViewModel: ContactViewModel

    override fun loadDate() {
        contactViewModel.getCustomerRecordTypeTree()
    }

    override fun initViewModel() {
        contactViewModel = ViewModelProviders.of(this).get(ContactViewModel::class.java)
        //记录类型树
        contactViewModel.categoryTree.observe(
            this,
            Observer { beanList ->
                if (beanList.isNullOrEmpty()) {
                    // A null or empty tree shows the empty state instead of a list.
                    loadEmpty()
                } else {
                    loadList(beanList)
                    onComplain()
                }
            })

        // Any error value, whatever its content, shows the empty state with true passed.
        contactViewModel.e.observe(this, Observer {
            loadEmpty(true)
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(StepFirstViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                when (view.id) {
                    R.id.step_root -> {
                        val any = adapter.list[position]
                        //源头
                        if (any is CategoryTreeItem) {
                            // Items with a non-null, non-empty children list toggle in place; a
                            // null or empty list makes the item a leaf that opens the customer
                            // list.
                            if (any.children?.isNullOrEmpty()?.not() == true) {
                                val any2 = adapter.list[position]
                                if (any2 is CategoryTreeItem) {
                                    // close true marks a node whose children are currently
                                    // inserted below it.
                                    if (any2.close) {
                                        // Collapsing: the flag is cleared and the row redrawn
                                        // before its descendants are removed.
                                        any2.close = false
                                        refreshItem(adapter, any2)

                                        //收起
                                        val index = adapter.list.indexOf(any2)
                                        val deleteList = mutableListOf<CategoryTreeItem>()
                                        // Walks forward from the row after the node. Every
                                        // CategoryTreeItem deeper than the node is a descendant at
                                        // some level, and the first one at the same or a shallower
                                        // depth ends the run; items of other types are stepped
                                        // over. Example: a node at depth 1 followed by depths 2,
                                        // 3, 2, 1 collects three rows and stops at the 1.
                                        for (i in index + 1..adapter.list.lastIndex) {
                                            val data = adapter.getData(i)
                                            if (data is CategoryTreeItem) {
                                                LogUtils.httpLog("----->" + "data = " + data.depth + " any = " + any2.depth)
                                                if (data.depth > any2.depth) {
                                                    // Clearing close on removed descendants makes them
                                                    // show as collapsed if they are inserted again,
                                                    // since their own children are gone too.
                                                    data.close = false
                                                    deleteList.add(data)
                                                } else {
                                                    break
                                                }
                                            }
                                        }
                                        // Removal waits until the scan ends so indexes do not
                                        // shift while walking.
                                        deleteList.forEach { adapter.removeData(it) }
                                        trackerClickEventBase("收起", "")
                                    } else {
                                        //展开
                                        any2.children?.let {
                                            if (it.isNullOrEmpty()) {
                                                return@let
                                            }
                                            // Only the direct children are inserted right below
                                            // the node; deeper levels appear only when those
                                            // children are expanded in turn.
                                            adapter.loadData(position + 1, it)
                                        }
                                        any2.close = true
                                        refreshItem(adapter, any2)
                                        trackerClickEventBase("展开", "")
                                    }
                                }
                            } else {
                                val map = HashMap<Int, String>()

                                // Scans from the top down to the clicked leaf. In this flattened
                                // list the last item seen at each smaller depth is the leaf's
                                // ancestor at that depth, so later entries overwrite earlier ones.
                                // Example: A(0), A1(1), B(0), B1(1), leaf(2) leaves 0 to B and 1
                                // to B1.
                                for (i in 0..position) {
                                    val data = adapter.list[i]
                                    if (data is CategoryTreeItem) {
                                        if (data.depth < any.depth) {
                                            map[data.depth] = data.name
                                        }
                                    }
                                }
                                // Each ancestor name gets a trailing slash and the leaf name is
                                // appended, giving B/B1/leaf for the example; the order follows
                                // the HashMap's iteration over depth keys.
                                val pathList = map.map { it.value }
                                var recordName = ""
                                pathList.forEach {
                                    recordName += "$it/"
                                }
                                recordName += any.name
                                // Opens the customer list filtered by the leaf's code, titled with
                                // the built path.
                                RecordUserActivity.start(
                                    activity,
                                    ContactTagRequest(lastRecordType = any.code),
                                    recordName
                                )
                                trackerClickEventBase(
                                    "点击 >",
                                    "进入客户列表页",
                                    "点击的记录名称：" + any.name
                                )
                            }
                        }
                    }
                }
            }
        })
    }
}
