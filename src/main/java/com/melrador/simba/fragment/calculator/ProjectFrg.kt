/*
 * Lists the orders passed in its arguments, each followed by a spacer row, and hands a tapped
 * row's item to sendPost. newInstance packs the orders and the selected order number into the
 * Bundle, and registerAdapter and loadDate read them back.
 */
package com.melrador.simba.fragment.calculator

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.viewholder.CalculatorProjectViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class ProjectFrg : NormalRvFragment() {

    private val list = arrayListOf<Any>()

    override fun registerAdapter(adapter: MoreAdapter) {
        val map = hashMapOf<String, Any>()
        // The selected order number reaches every CalculatorProjectViewHolder through this map.
        map["selectOrderNum"] = arguments?.getString("selectOrderNum").toSafe()
        adapter.register(SpaceViewHolder::class.java)
        adapter.register(CalculatorProjectViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                list[position]?.sendPost()
            }
        }, map)
    }

    override fun loadDate() {
        // Clearing first stops a repeated load from appending a second copy; three orders become
        // order, spacer, order, spacer, order, spacer.
        list.clear()
        // A missing list in the arguments leaves the list empty.
        arguments?.getParcelableArrayList<OrderListResponse.Order>("list")?.forEach {
            list.add(it)
            list.add(SpaceItem(1))
        }
        loadList(list)
        onComplain()
    }

    override fun useLoading(): Boolean {
        return false
    }

    override fun initViewModel() {

    }

    companion object {
        fun newInstance(list: List<OrderListResponse.Order>?, selectOrderNum: String? = ""): Fragment {
            val frg = ProjectFrg()
            val bundle = Bundle()
            // The Bundle needs an ArrayList, so the list is copied; a null list stays null.
            bundle.putParcelableArrayList("list", list?.let { ArrayList(it) })
            bundle.putString("selectOrderNum", selectOrderNum)
            frg.arguments = bundle
            return frg
        }
    }
}
