/*
 * Runs a local contact search for one query string inside the activity's
 * singleRunner.afterPrevious block. It first shows a loading row, then saves the query to search
 * history and fetches matching contacts. The matches are split into four ranked groups and merged
 * into the activity's shared allUserList. The UI then gets a title, at most five users and a more
 * entry, and the tracker text gets the match count.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.toSafe
import com.melrador.im.viewholder.SearchMore
import com.melrador.im.viewholder.SearchTitle
import com.melrador.im.viewholder.SearchUser
import com.melrador.simba.ex.launchUI
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.greendao.sql.SearchHistoryDaoSql
import com.melrador.simba.tracker.searchKeyText
import com.melrador.simba.viewholder.CustomLoading

class SearchLocalTask(private val activity: SearchActivity, private val str: String) {
    suspend fun run() {
        activity.singleRunner.afterPrevious {
            launchUI {
                activity.moreAdapter.removeAllData()
                activity.moreAdapter.loadData(CustomLoading(false))
            }
            SearchHistoryDaoSql.insertSearch(str)
            val list = ContactUserDaoSql.findUserByStr(str)
            // Matches are ranked: both names, nickname only, display name only, then mobile
            val mList1 = ArrayList<SearchUser>()
            val mList2 = ArrayList<SearchUser>()
            val mList3 = ArrayList<SearchUser>()
            val mList4 = ArrayList<SearchUser>()
            list.forEach {
                // Each user goes only into the first group it fits. A user whose three checked
                // fields all miss the string is dropped.
                if (it.nickName.toSafe().contains(str) && it.sessionDisplayName.toSafe().contains(str)) {
                    mList1.add(SearchUser(it, str))
                } else if (it.nickName.toSafe().contains(str)) {
                    mList2.add(SearchUser(it, str))
                } else if (it.sessionDisplayName.toSafe().contains(str)) {
                    mList3.add(SearchUser(it, str))
                } else if (it.mobile.toSafe().contains(str)) {
                    mList4.add(SearchUser(it, str))
                }
            }
            // This list is filled off the UI thread, and the UI block below reads it afterwards.
            // SearchMore is handed the list itself.
            activity.allUserList.clear()
            activity.allUserList.addAll(mList1)
            activity.allUserList.addAll(mList2)
            activity.allUserList.addAll(mList3)
            activity.allUserList.addAll(mList4)
            launchUI {
                if (!activity.allUserList.isNullOrEmpty()) {
                    val allList = ArrayList<Any>()
                    allList.add(SearchTitle("客户"))
                    // With 7 matches, the rows are the title, users 0 to 4 and one more entry.
                    // With exactly 5 matches, all five show and there is no more entry.
                    if (activity.allUserList.size > 5) {
                        allList.addAll(activity.allUserList.subList(0, 5))
                        allList.add(SearchMore(activity.allUserList, 0, "更多客户", ""))
                    } else {
                        allList.addAll(activity.allUserList)
                    }
                    activity.loadData(allList,0)
                    // The count is appended with +=, so each run adds to the existing tracker
                    // text.
                    searchKeyText += "  客户：${activity.allUserList.size}个"
                } else {
                    activity.loadData(null,0)
                    searchKeyText += "  客户：0个"
                }
            }
        }
    }
}
