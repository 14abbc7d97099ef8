/*
 * Handles a tap on a SearchInner row in a UI coroutine: it shows loading, looks up the tapped
 * user's beta info, then creates a chat session between the logged-in user and that user, stores
 * it locally and opens ChatActivity. If no beta info comes back, it stops early with a long toast.
 * Any thrown error, including an empty session response, shows a short toast instead. Loading is
 * dismissed on every exit path.
 */
package com.melrador.im.activity

import android.view.View
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.viewholder.SearchInner
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.api.domain.ChatSessionNewRequest
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import com.werb.library.action.MoreClickListener
import retrofit2.await

class SearchInnerClickListener(private val activity: SearchActivity) : MoreClickListener() {
    override fun onItemClick(view: View, position: Int) {
        // Rows of any other type fall through with no action, so the shared adapter can mix row
        // kinds.
        val item = activity.moreAdapter.list[position]
        if (item is SearchInner) {
            launchUI {
                try {
                    showLoading()
                    val response1 = simbaUserStore.getBetaInfo(UserIdRequest(item.inner.userId.toSafe().toString())).data
                    if (response1 == null) {
                        dismissLoading()
                        "对方账号不存在，请联系管理员开通账号".longToast()
                        // This leaves the whole coroutine, so no session is created.
                        return@launchUI
                    }
                    // The session pairs the logged-in user's simbaUserId with the simbaUserId from
                    // the beta lookup, not with the row's own userId.
                    val response = chatStore.createSession(
                            ChatSessionNewRequest(
                                    BETA_LOGIN?.simbaUserId.toSafe(),
                                    response1.simbaUserId.toSafe().toString()
                            )
                    ).await()
                    if (response.data != null) {
                        // The session is saved locally before the chat screen opens.
                        ChatSessionEntityDaoSql.insertOneSession(session = response.data)
                        dismissLoading()
                        ChatActivity.start(activity, response.data)
                    } else {
                        // A null session is sent into the catch below, so it gets the same failure
                        // toast as a network error.
                        throw RuntimeException()
                    }
                } catch (e: Throwable) {
                    "失败,请重试".toast()
                    dismissLoading()
                }
            }
        }
    }
}
