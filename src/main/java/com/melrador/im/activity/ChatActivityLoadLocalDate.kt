/*
 * Reads chat messages for the current session from the local database and merges them into the
 * chat list. On the first load with a chatId extra that exists locally, every local message is
 * read and the matching one gets the doLoadLighting extra. Otherwise at most loadSize rows are
 * read. A short page triggers loadFromServer, and a full page calls fixLostMessage.
 */
package com.melrador.im.activity

import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.viewholder.Footer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ChatActivity.loadLocalDate(scope: CoroutineScope, isFirst: Boolean) {
    // Stays -1 unless the chatId message is found in the loaded page, and is then passed to
    // loadData2End.
    var targetBodyIndex = -1

    val list = ArrayList<ChatBody>()
    val msgId = intent.getStringExtra("chatId")
    if (msgId != null && isFirst) {
        // Checks that the chatId message is stored locally before choosing the unlimited
        // Int.MAX_VALUE query.
        val list2 = IMDataBase.queryChatBodysByMessageId(msgId, 1, true)
        if (!list2.isNullOrEmpty()) {
            // 跳转到指定消息时加载全部本地消息
            val query =
                IMDataBase.queryChatBodys(
                    chatSession.toImAccount,
                    if (isFirst) null else chatAdapter.list.findLast { it is ChatBody }
                        .let { (it as? ChatBody)?.createTime },
                    Int.MAX_VALUE,
                    false
                )
            list.addAll(query)
        } else {
            val query =
                IMDataBase.queryChatBodys(
                    chatSession.toImAccount,
                    if (isFirst) null else chatAdapter.list.findLast { it is ChatBody }
                        .let { (it as? ChatBody)?.createTime },
                    loadSize,
                    false
                )
            list.addAll(query)
        }
    } else {
        // On later loads the query starts from the createTime of the last ChatBody in the adapter;
        // on the first load it passes null.
        val query =
            IMDataBase.queryChatBodys(
                chatSession.toImAccount,
                if (isFirst) null else chatAdapter.list.findLast { it is ChatBody }
                    .let { (it as? ChatBody)?.createTime },
                loadSize,
                false
            )
        list.addAll(query)
    }

    // A page shorter than loadSize triggers a server load. For example, with loadSize 20 and 12
    // rows found, the server is asked and the 12 rows are still shown.
    if (list.size < loadSize) {
        loadFromServer()
        if (list.isEmpty()) {
            return
        }
    } else {
        fixLostMessage()
    }

    if (list.isNotEmpty()) {
        if (msgId != null && isFirst) {
            for ((index, body) in list.withIndex()) {
                if (body.id == msgId) {
                    if (body.extras == null) {
                        body.extras = HashMap()
                    }
                    body.extras["doLoadLighting"] = true
                    targetBodyIndex = index
                    break
                }
            }
        }
        if (chatAdapter.list.isNullOrEmpty()) {
            loadData2End(list, targetBodyIndex)
        } else {
            // Removes loaded bodies whose id is already in the adapter, so the same message is not
            // inserted twice.
            chatAdapter.list.forEach {
                if (it is ChatBody) {
                    val oldBody = list.find { temp -> temp.id == it.id }
                    if (oldBody != null) {
                        list.remove(oldBody)
                        LogUtils.httpLog("----->query remove")
                    }
                }
            }
            loadData2End(list, targetBodyIndex)
        }
    } else {
        // When nothing new was found, more data is requested from the server if the listener
        // reports more. Otherwise the Footer rows are removed on the main thread.
        if (moreListener.hasMore) {
            loadFromServer()
        } else {
            scope.launch(Dispatchers.Main) {
                chatAdapter.list.filterIsInstance<Footer>().forEach {
                    chatAdapter.removeData(
                        it
                    )
                }

            }
        }
    }
}
