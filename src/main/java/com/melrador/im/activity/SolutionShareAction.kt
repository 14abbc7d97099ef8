/*
 * Handles a tap on a share-box option: index 0 shares the current solution to WeChat as a web
 * page, and every other index goes to chatActivity.onShareBoxClick. Afterwards, indices 0, 1 and 2
 * each log a click event under the page name currentPage plus a fixed suffix.
 */
package com.melrador.im.activity

import android.app.Activity

import cn.jiguang.share.wechat.Wechat

import com.melrador.commonlib.ex.toSafe
import com.melrador.push.ShareUtils
import com.melrador.simba.bean.solution_thumbUrl
import com.melrador.simba.bean.solution_title
import com.melrador.simba.bean.solution_url
import com.melrador.simba.tracker.trackerClickEvent

class SolutionShareAction(
    private val activity: Activity,
    private val chatActivity: ChatActivity,
    private val currentPage: String,
    private val errMsg: String
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index == 0) {
            // The thumbnail URL swaps "!original" for "!L-SMALL", so "x.jpg!original" becomes
            // "x.jpg!L-SMALL".
            ShareUtils.shareWxWeb(
                activity,
                Wechat.Name,
                solution_title.toSafe(),
                currentPage,
                solution_url.toSafe(),
                solution_thumbUrl.toSafe().replace("!original", "!L-SMALL"),
                SolutionShareListener()
            )
        } else {
            chatActivity.onShareBoxClick(index)
        }
        // Tracking runs once the share or click call returns, and indices above 2 are not tracked.
        when (index) {
            0 -> {
                trackerClickEvent(
                    "点击转发至微信",
                    "跳转至微信分享",
                    errMsg,
                    pageName = "$currentPage-更多操作弹框"
                )
            }
            1 -> {
                trackerClickEvent(
                    "点击复制链接",
                    "复制成功",
                    errMsg,
                    pageName = "$currentPage-更多操作弹框"
                )
            }
            2 -> {
                trackerClickEvent(
                    "点击刷新页面",
                    "刷新页面",
                    errMsg,
                    pageName = "$currentPage-更多操作弹框"
                )
            }
        }
    }
}
