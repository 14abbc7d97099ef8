/*
 * Shows a paged list of live history entries. loadDate asks DesignerViewModel for page currentPage
 * of pageSize items, and the liveHistoryList observer passes each result to the list, or to the
 * empty or end state.
 */
package com.melrador.simba.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.simba.viewholder.LiveHistoryViewHolder
import com.melrador.simba.viewmodel.DesignerViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class LiveHistoryListFrg : NormalRvFragment() {
    lateinit var designerViewModel: DesignerViewModel
    override fun loadDate() {
        // designerViewModel is lateinit, so this throws if it runs before initViewModel.
        designerViewModel.loadLiveHistory(currentPage, pageSize)
    }

    override fun initViewModel() {
        designerViewModel = ViewModelProviders.of(this).get(DesignerViewModel::class.java)
        designerViewModel.liveHistoryList.observe(this, Observer {
            // A null or empty result on page 1 shows the empty state, while on any later page it
            // calls onComplain instead.
            if (it == null || it.isEmpty()) {
                if (currentPage == 1) {
                    loadEmpty()
                } else {
                    onComplain()
                }
            } else {
                loadList(it)
            }
        })
        // Any value emitted on e shows the empty state with true.
        designerViewModel.e.observe(this, Observer {
            loadEmpty(true)
        })

    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(
            LiveHistoryViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {

                }

            })
    }

}
