/*
 * For each session that MsgDateBase.queryChatSession returns for the assignment's simbaUserId,
 * this deletes the session row and the messages between its two accounts, then updates the list.
 */
package com.melrador.im.fragment

import com.melrador.commonlib.ex.sendPost
import com.melrador.im.db.MsgDateBase
import com.melrador.imcore.db.IMDataBase
import com.melrador.simba.api.domain.OnAssignXiaoAi
import com.melrador.simba.api.domain.ReCount
import com.melrador.simba.ex.launchUI

fun RecentContactList.deleteSessionsForXiaoAi(data:OnAssignXiaoAi) {
    val querySession = MsgDateBase.queryChatSession(data.simbaUserId)
    for (session in querySession) {
        MsgDateBase.deleteOneSession(session)
        IMDataBase.deleteUserMessage(session.fromImAccount, session.toImAccount.toString())
        // The database deletes run on the calling thread. Only the adapter removal and one ReCount
        // post per deleted session go to the UI.
        launchUI {
            moreAdapter.removeData(session)
            /*删除才减去*/
            sendPost(ReCount())
        }
    }
}
