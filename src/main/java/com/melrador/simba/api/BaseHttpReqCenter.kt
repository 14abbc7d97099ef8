package com.melrador.simba.api

import com.melrador.simba.api.domain.BetaUserInfoResponse
import com.melrador.simba.api.domain.UserIdRequest

/**
 * Requests that hand their answer to callbacks: onSuccess with the data when the code is 1,
 * onFail with the message for any other code, onError when the request throws.
 */
object BaseHttpReqCenter {

    /**
     * The beta user behind an IM account.
     */
    suspend fun getUserInfo(
        imAccount: String?,
        onSuccess: (BetaUserInfoResponse?) -> Unit,
        onFail: (String?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        kotlin.runCatching { simbaUserStore.getBetaInfo(UserIdRequest(simbaId = imAccount)) }
            .onSuccess { if (it.code == 1) onSuccess(it.data) else onFail(it.msg) }
            .onFailure { onError(it) }
    }
}
