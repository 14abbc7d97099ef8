/*
 * Fills the chat title bar with the chat partner's profile in two lookups: beta info by IM
 * account, then colleague detail by the returned beta id. Both run inside runCatching, so any
 * exception is dropped and the bar keeps whatever was set before it.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.TitleLayout
import retrofit2.await

private val ChatActivity.title_tl: TitleLayout
    get() = findViewById(R.id.title_tl)

/**
 * <pre>
 *     desc   : 获取用户信息
 * </pre>
 */
suspend fun ChatActivity.fetchUserInfo() {
    kotlin.runCatching {
        val betaResponse = simbaUserStore.getBetaInfo(UserIdRequest(simbaId = chatSession.toImAccount))
        // Without beta data, the account id becomes the title and no menu, phone button or
        // subtitle is set.
        if (betaResponse.data == null) {
            title_tl.setTitle(chatSession.toImAccount.toSafe())
            return@runCatching
        }
        // userInfoResponse is assigned only on this path, so it stays unchanged when the lookup
        // returns no data.
        userInfoResponse = betaResponse.data
        title_tl.showMenu(SimbaITypeface.Icon.sim_gengduo_new) {
            ChatActivityJumpToContactDetailAction(ChatActivityLoadUserInfo(this@fetchUserInfo)).invoke()
        }

        val colleagueDetail = simbaUserStore.getColleagueDetail(UserIdRequest(userId = betaResponse.data.betaId))
        // await suspends until the Retrofit call completes and throws on an error response, which
        // runCatching absorbs.
        val detailResponse = colleagueDetail.await()

        // The title is filled only if nothing set it earlier, so an existing title is kept.
        if (title_tl.getTitle().isNull()) {
            title_tl.setTitle(detailResponse.data?.userNameZh.toSafe())
        }
        val mobile = detailResponse.data?.mobile
        if (mobile.isNotNull()) {
            title_tl.showExtra(SimbaITypeface.Icon.sim_bodadianhua_new) {
                ChatActivityShowPhoneDialogAction(mobile.toSafe(), ChatActivityLoadUserInfo(this@fetchUserInfo)).invoke()
            }
        }
        var departCn = ""
        if (!detailResponse.data?.organizations.isNullOrEmpty()) {
            // This uses the first organization's fullName, falling back to its name; for example,
            // position "Engineer" with fullName "R&D" gives the subtitle "Engineer(R&D)".
            departCn = "${detailResponse.data?.organizations?.first()?.fullName ?: detailResponse.data?.organizations?.first()?.name.toSafe()}".run {
                if (this.isNotNull()) "($this)" else this
            }
        }
        // No subtitle is set when position is null, even if a department name was found.
        detailResponse.data?.position?.let {
            title_tl.setSubTitle("${it}$departCn")
        }
    }
}
