/*
 * Turns clicks and long clicks on rows of a BacklogDetailActivity list into actions on that
 * activity, chosen by the clicked view's id and the row's adapter position. An avatar tap opens a
 * contact detail screen from a coroutine launched on the activity. A check-box tap changes the
 * row's done state through detailModel. Copy taps and long presses pass the row's item to the
 * activity's copy and menu-bubble helpers.
 */
package com.melrador.simba.activity

import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.greendao.BacklogMsg
import com.melrador.simba.utils.RNRouteUtils
import com.werb.library.action.MoreClickListener
import kotlinx.coroutines.launch

class ContentClickListener(private val activity: BacklogDetailActivity) : MoreClickListener() {
    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        when (view.id) {
            // Only BacklogMsg rows react; rows holding other data types are ignored.
            R.id.avatar -> if (activity.listAdapter.getData(position) is BacklogMsg) {
                val item = activity.listAdapter.getData(position) as BacklogMsg?
                activity.trackerClickEventBase("点击客户头像", "进入客户详情页")
                activity.launch {
                    // toSafe guards a possibly null customerSimbaUserId before it becomes the
                    // route's id string.
                    RNRouteUtils.jump2ContactDetailActivity(
                        activity,
                        toSafe(item?.customerSimbaUserId).toString()
                    )
                }
            }

            R.id.iv_check -> if (activity.listAdapter.getData(position) is BacklogMsg) {
                val item = activity.listAdapter.getData(position) as BacklogMsg
                // A done item is sent status 3, which the tracking text calls unprocessed; an
                // undone item is sent 1, called processed.
                if (item.isDone) {
                    activity.detailModel.updateBacklog(item, 3)
                    activity.trackerClickEventBase(
                        "选中消息-取消勾中方框",
                        "消息变为未处理",
                        "消息内容：${item.content}"
                    )
                } else {
                    activity.detailModel.updateBacklog(item, 1)
                    activity.trackerClickEventBase(
                        "选中消息-勾中方框",
                        "消息变为已处理",
                        "消息内容：${item.content}"
                    )
                }
            }

            R.id.menu_copy -> {
                activity.copyText(activity.listAdapter.getData(position))
            }

        }
    }

    override fun onItemLongClick(view: View, position: Int): Boolean {
        val copyData = activity.listAdapter.getData(position) as BacklogMsg
        activity.toMenu2(copyData)
        activity.showMenuBubble(view, copyData)

        // Returning true marks the long press as consumed.
        return true
    }
}
