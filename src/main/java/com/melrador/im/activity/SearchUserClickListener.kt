/*
 * Handles a tap on a SearchUser row in an IO coroutine by looking up a locally stored chat session
 * for the user's simbaId. Only when such a session exists does it open the contact detail screen
 * for the user's userId. It then records a click event carrying the session's IM account, its name
 * and the current search text. Users with no stored session get no response to the tap.
 */
package com.melrador.im.activity

import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.im.viewholder.SearchUser
import com.melrador.simba.ex.launchIO
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import com.melrador.simba.tracker.eventCustomId
import com.melrador.simba.tracker.eventCustomName
import com.melrador.simba.tracker.searchKeyText
import com.melrador.simba.utils.RNRouteUtils
import com.werb.library.action.MoreClickListener

class SearchUserClickListener(private val activity: SearchActivity) : MoreClickListener() {

    override fun onItemClick(view: View, position: Int) {
        val item = activity.moreAdapter.list[position]
        if (item is SearchUser) {
            launchIO {
                // The stored session only gates the jump and supplies the tracker fields, while
                // navigation uses the row's userId.
                ChatSessionEntityDaoSql.queryByUser(item.user.simbaId.toSafe())?.let {
                    RNRouteUtils.jump2ContactDetailActivityWithUserId(activity, item.user.userId.toSafe())
                    //云开统计事件.客户
                    eventCustomId = it.toImAccount.toSafe()
                    eventCustomName = it.sessionName.toSafe()
                    // The shared tracker fields are assigned just before this call, and the search
                    // text is read at tap time.
                    activity.trackerClickEventBase(
                            "选中客户-某个客户",
                            "进入客户聊天会话页",
                            searchKeyText.toString(),
                            pageName = "消息结果列表页"
                    )
                }

            }
        }
    }
}
