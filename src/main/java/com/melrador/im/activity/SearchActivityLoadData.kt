/*
 * Merges one batch of search results into moreAdapter's list, inside singleLoader.afterPrevious,
 * with counterDown pairing successive calls. The second call of each pair removes loading items
 * and, when nothing was found, shows an empty-result item. The from argument picks where data
 * goes: 0 inserts at the top, 1 strips placeholders and appends, and other values append or insert
 * depending on counterDown.
 */
package com.melrador.im.activity

import com.melrador.im.viewholder.SearchTitle
import com.melrador.simba.greendao.SearchHistory
import com.melrador.simba.viewholder.CustomLoading
import com.melrador.simba.viewholder.EmptyBean

internal suspend fun SearchActivity.loadDataAfterPrevious(data: Any?, from: Int) {
    singleLoader.afterPrevious {
        // counterDown cycles 1, 2, 1, 2. A 2 left by the previous call is reset first, so after
        // the increment odd calls see 1 and even calls see 2.
        if (counterDown == 2L) {
            counterDown = 0
        }
        counterDown++
        //至多被回调两次
        if (counterDown == 2L) {
            moreAdapter.list.filterIsInstance(CustomLoading::class.java).forEach { loading: CustomLoading ->
                moreAdapter.removeData(loading)
            }
            // The "no results" EmptyBean, with searchStr highlighted in HTML, is shown only when
            // the second call finds an empty list and has no data.
            if (moreAdapter.list.isEmpty() && data == null) {
                moreAdapter.removeAllData()
                moreAdapter.loadData(
                    EmptyBean(
                        false,
                        "未搜到“<font color=\"#4480f3\">$searchStr</font>”相关结果"
                    )
                )
                return@afterPrevious
            }
        }
        if (data == null) {
            return@afterPrevious
        }

        val list = mutableListOf<Any>()
        //删除查询历史数据
        if (moreAdapter.list.filterIsInstance(SearchHistory::class.java).isNotEmpty()) {
            moreAdapter.removeAllData()
        }

        when (from) {
            0 -> moreAdapter.loadData(0,data)
            1 -> {
                moreAdapter.list.forEach {
                    // Placeholders are collected first so moreAdapter.list is not changed while it
                    // is being iterated.
                    if (it is EmptyBean || it is CustomLoading) {
                        list += it
                    }
                }
                //删除空view和loading
                list.forEach {
                    moreAdapter.removeData(it)
                }
                moreAdapter.loadData(data)
            }
            else -> {
                if (counterDown == 1L) {
                    moreAdapter.loadData(data)
                } else if (counterDown == 2L){
                    val lastLoading = moreAdapter.list.filterIsInstance(CustomLoading::class.java)
                    if (lastLoading.isNotEmpty()) {
                        val index = moreAdapter.list.indexOf(lastLoading.last())
                        moreAdapter.loadData(index,data)
                    } else {
                        moreAdapter.loadData(data)
                    }
                } else {
                    //插入到最后一个SearchTitle的位置
                    val titles = moreAdapter.list.filterIsInstance(SearchTitle::class.java)
                    if (titles.size > 1 && titles.isNotEmpty()) {
                        val index = moreAdapter.list.indexOf(titles.last())
                        moreAdapter.loadData(index,data)
                    } else {
                        moreAdapter.loadData(data)
                    }
                }
            }
        }
    }
}
