/*
 * A single shared Runnable instance; every run posts a fresh UserRefresh event.
 */
package com.melrador.im.fragment

import com.melrador.commonlib.ex.sendPost
import com.melrador.simba.api.domain.UserRefresh

// 发出用户刷新事件，看看有啥更新没
object RecentContactListSingleRunnable : Runnable{
    override fun run() {
        UserRefresh().sendPost()
    }
}
