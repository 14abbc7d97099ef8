package com.melrador.im.activity

import com.melrador.simba.ex.launchUI
import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.api.domain.Msg
import com.melrador.simba.utils.NotifyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ChatActivity.toMessage(msg: Msg) = launchUI {
    singleRunner.afterPrevious {
        setTitleMsgCount()
        handleMessage(msg.body, this@launchUI)
    }
}

private fun ChatActivity.handleMessage(
    chatBody: ChatBody?,
    scope: CoroutineScope
) {
    LogUtils.httpLog("----->" + "receive chatBody in chat")
    //如果不是当前会话窗口收到的消息则只做通知提醒
    if (chatBody == null || (chatBody.from != chatSession.toImAccount && chatBody.to != chatSession.toImAccount)) {
        // A null body also reaches here, but its sendDirect is null, so it never triggers a
        // notification.
        if (chatBody?.msgOrigin != 0 && chatBody?.sendDirect == 0) {
            NotifyUtil.msgLockNotify(chatBody)
        }
        return
    }
    LogUtils.httpLog("----->" + "load chatBody")
    val position =
        fastLinearLayoutManager.findFirstVisibleItemPosition()
    // Taken before the new message loads, so it scrolls only if position 0 was first visible. An
    // empty list never scrolls.
    val needScroll = chatAdapter.list.isNotEmpty() && position == 0
    changeMsgHeader(chatBody)
    loadData2Top(chatBody)
    // The unread update runs on IO without being awaited, so scrolling doesn't wait for it.
    scope.launch(Dispatchers.IO){
        IMDataBase.upDateUnRead(chatSession.toImAccount);
    }
    if (needScroll) {
        scrollToEnd()
    }
}
