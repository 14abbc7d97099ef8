/*
 * Handles a tap on a contact row. It opens the contact detail screen for the tapped Item's user,
 * then reports the click to the tracker on a background coroutine.
 */
package com.melrador.simba.fragment

import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.utils.RNRouteUtils
import com.melrador.simba.viewholder.Item
import com.werb.library.action.MoreClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 事件点击
 */

class ContactItemClickListener(private val fragment: CustomerContactFragment) : MoreClickListener() {

    override fun onItemClick(view: View, position: Int) {
        val item = fragment.adapter.list[position]
        // Only Item rows react to a tap, and any other row type in the adapter list is ignored.
        if (item is Item) {
            item.user.apply {
                RNRouteUtils.jump2ContactDetailActivityWithUserId(fragment.requireContext(), userId.toSafe())
                // 上报点击
                GlobalScope.launch(Dispatchers.IO) {
                    // The custom id and name are set before the click event is sent.
                    setEventCustomId(simbaId.toString())
                    setEventCustomName(displayName.toSafe())
                    fragment.trackerClickEventBase("查看好友列表", "进入客户详情页")
                }
            }
        }
    }
}
