/*
 * Keeps the local chat session list and chat message table in step with the server, and hands
 * results to the UI through LiveData. loadAllList fetches one page of up to 200 sessions and falls
 * back to the locally stored sessions when the request fails or returns a code other than 1. On
 * success it replaces the local session table with the server list, stores each session's last
 * message as read, and updates unread state for sessions the server no longer has.
 * getSingleSession retries with a growing delay, and fixLostMessage and getHistory fetch message
 * pages and store them as read. The remaining methods work directly on the chatBody table through
 * the shared DBHelper database.
 */
package com.melrador.im.viewmodel

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.db.MsgDateBase
import com.melrador.imcore.db.DBHelper
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.MainApplication
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.ChatMessageListRequest
import com.melrador.simba.api.domain.ChatQuerySessionRequest
import com.melrador.simba.api.domain.ListSyncChatSessionRequest
import com.melrador.simba.api.domain.ReCount
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchIO
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import com.melrador.simba.http.http
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.melrador.simba.api.domain.Pageable

/**
 * 加载会话列表数据
 */
class RecentContactViewModel : BaseViewModel() {

    //特殊情况导致的消息缺失
    val fixLost = MutableLiveData<ArrayList<ChatBody>>()
    /**
     * Holds the createTime of the last message in the most recent fix page, posted even when no
     * message turns out to be missing.
     */
    val lastFixTime = MutableLiveData<Long?>()

    //历史消息加载失败
    val historyError = MutableLiveData<Any?>()

    /**
     * Gets the server list after a sync, the local list on fallback, or null when the server
     * returns no session list.
     */
    val sessions = MutableLiveData<List<ChatSessionEntity>>()

    /**
     * Receives the session found by getSingleSession, after it has been stored locally.
     */
    val session = MutableLiveData<ChatSessionEntity>()

    /**
     * Posted with EmptyBean(false) when the fallback local query returns null.
     */
    val empty = MutableLiveData<EmptyBean>()

    //会话列表请求的页码
    private var current = 1

    /**
     * 加载所有会话列表
     */
    fun loadAllList() {
        LogUtils.httpLog("----->" + "dule time loadAllList")
        http<Pageable<ChatSessionEntity>>(this) {
            // current stays 1 in this class, so each call asks for the first page of up to 200
            // sessions.
            val request = ListSyncChatSessionRequest(200, current)
            setApi(chatStore.listSyncChatSession(request))
            onSuccess { results ->
                if (results?.code != 1) {
                    // A null response or any code other than 1 takes the same local fallback as
                    // onFailed below.
                    launchIO {//直接获取本地会话
                        val list = MsgDateBase.queryChatList()
                        list?.let {
                            sessions.postValue(it)
                        } ?: empty.postValue(EmptyBean(false))
                    }
                    return@onSuccess
                }

                // A null list takes the else branch, which empties the local session table and all
                // chat bodies.
                if (results.data?.list != null) {//说明有服务端会话

                    val serverList = results.data.list
                    launch(Dispatchers.IO) {

                        LogUtils.httpLog("----->" + "dule time count server =" +
                                "${serverList.size} ")
                        val s1 = System.currentTimeMillis()
                        // Collects the toImAccount of each session stored locally whose id is
                        // absent from the server list.
                        val mapLost = ArrayList<String>()

                        //查询数据库已经存在的会话
                        val oldList = ChatSessionEntityDaoSql.queryChatList(BETA_LOGIN?.simbaUserId.toSafe())
                        LogUtils.httpLog("----->" + "dule time count local =" +
                                "${oldList?.size} ")
                        // Holds the last message of each server session, converted to rows for the
                        // chatBody table.
                        val values = ArrayList<ContentValues>()

                        //服务端会话 id 与对方账号的对应
                        val serverMap = HashMap<String, String>()
                        // Keyed by session id so the lookup against the local sessions below is a
                        // map lookup; a repeated id keeps the last account.
                        serverList.forEach {
                            serverMap[it.id.toSafe()] = it.toImAccount.toSafe()
                            //需要更新当前存在于服务端的会话里的所有消息的读未读
                            it.chatMessage?.let { body ->
                                body.readStatus = 1
                                it.getChatMessage()
                                // The message is converted after readStatus is set to 1, so its
                                // stored row is marked read; a null conversion is skipped.
                                IMDataBase.chat2ContentValue(it.getChatMessage())?.let { it1 ->
                                    values.add(it1)
                                }
                            }
                        }
                        // With no local sessions there is nothing to compare, so the server list
                        // is inserted as is.
                        if (oldList == null || oldList.isEmpty()) {
                            //直接添加
                            MsgDateBase.insertAllSession(serverList)

                        } else {

                            val s2 = System.currentTimeMillis()
                            // Example: local sessions A and B with server session A only puts B's
                            // account into mapLost.
                            val oldMap = HashMap<String, String>()
                            oldList.forEach {
                                oldMap[it.id.toSafe()] = it.toImAccount.toSafe()
                            }
                            oldMap.forEach { (key, value) ->
                                if (serverMap[key] == null) {//服务端已不存在的会话
                                    mapLost.add(value)
                                }
                            }
                            LogUtils.httpLog("----->" + "dule time run -= " + "${System.currentTimeMillis() - s2}")

                            // Clearing before inserting makes the local session table match the
                            // server list exactly.
                            ChatSessionEntityDaoSql.clean()
                            //新增数据库
                            MsgDateBase.insertAllSession(serverList)
                        }

                        // Each lost account is passed to upDateUnRead, after the session tables
                        // have been replaced.
                        if (mapLost.isNotEmpty()) {
                            mapLost.forEach {
                                IMDataBase.upDateUnRead(it)
                            }
                        }

                        // Runs after the sessions are stored; rows whose key already exists are
                        // left unchanged by CONFLICT_IGNORE.
                        insertMessage(values)

                        for (sessionEntity in serverList) {
                            // Sessions of type 2 are attached to the DAO session so the user and
                            // draft getters read here can resolve before the list reaches the UI.
                            if (sessionEntity.sessionType == 2) {
                                sessionEntity.`__setDaoSession`(MainApplication.instance.daoSession)
                                sessionEntity.user
                                sessionEntity.draft
                                if (sessionEntity.chatMessage == null) {
                                    // A session with no last message gets the first local message
                                    // for its account, if any.
                                    val queryChatBodys = IMDataBase.queryChatBodys(
                                        sessionEntity.toImAccount,
                                        null,
                                        1,
                                        false
                                    )
                                    if (queryChatBodys != null && queryChatBodys.isNotEmpty()) {
                                        sessionEntity.chatMessage = queryChatBodys.first()
                                    }
                                }
                            }
                        }
                        //post sessions
                        sessions.postValue(serverList)
                        // Posted after the sessions so listeners can recount from the new data.
                        ReCount().sendPost()
                        LogUtils.httpLog("----->" + "dule time -= " + "${System.currentTimeMillis() - s1}")
                    }
                }else{

                    launch(Dispatchers.IO) {
                        // The server reported no sessions, so local sessions and every chat
                        // message are removed and observers get null.
                        ChatSessionEntityDaoSql.clean()
                        IMDataBase.deleteChatBodyData() //删除聊天数据
                        sessions.postValue(null)

                    }
                }
            }
            onFailed { //加载本地会话
                // Same local fallback as a response code other than 1.
                launchIO {
                    val list = MsgDateBase.queryChatList()
                    list?.let {
                        sessions.postValue(it)
                    } ?: empty.postValue(EmptyBean(false))
                }
            }
        }

    }

    /**
     * Returns the ids of chatBody rows where the logged-in user is sender or receiver; the user id
     * is placed into the SQL text, not bound as an argument.
     */
    suspend fun queryChatId(): HashSet<String> = withContext(Dispatchers.IO) {
        val chatIdSet = HashSet<String>()
        val dbHelper = DBHelper.getInstance()
        val db = dbHelper.writableDatabase
        val cur = db.rawQuery(
            "select id from chatBody " +
                    "where fromID = ${BETA_LOGIN?.simbaUserId} or toID = ${BETA_LOGIN?.simbaUserId}",
            null
        )
        while (cur.moveToNext()) {
            val id = cur.getString(cur.getColumnIndex("id"))
            // A null id is added through toSafe rather than skipped.
            chatIdSet.add(id.toSafe())
        }
        cur.close()
        chatIdSet
    }


    /**
     * sessions is appended after "in" as raw SQL, so the caller must pass a complete list such as
     * ('a','b').
     */
    suspend fun deleteMessage(sessions: String) = withContext(Dispatchers.IO) {
        val dbHelper = DBHelper.getInstance()
        val db = dbHelper.writableDatabase
        db.execSQL(
            "delete from chatBody" +
                    " where id in $sessions"
        )
    }
    /**
     * Writes all rows in one transaction on the caller's thread; loadAllList calls it from an IO
     * coroutine.
     */
    fun insertMessage(chatBodies:ArrayList<ContentValues>){
        val dbHelper = DBHelper.getInstance()
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        chatBodies.forEach {
            db.insertWithOnConflict(
                "chatBody",
                null,
                it,
                SQLiteDatabase.CONFLICT_IGNORE
            )
        }
        // Without this call endTransaction would roll back every insert.
        db.setTransactionSuccessful()
        db.endTransaction()
    }
    /**
     * 从服务器获取单个会话，未获取到时延时重试
     */
    fun getSingleSession(toImAccount: String, time: Long = 1000) {
        // Retry trace: time 1000, 3000, 5000, 7000 and 9000 each retry after that delay; the call
        // with 11000 stops, so at most six requests are made.
        val request = ChatQuerySessionRequest(toImAccount)
        http<ChatSessionEntity>(this) {
            setApi(chatStore.getSession(request))
            onSuccess {
                // Success with null data is retried exactly like a failure.
                if (it?.data != null) {
                    MsgDateBase.insertOneSession(it.data)
                    session.postValue(it.data)
                } else {
                    if (time <= 10000) {
                        launch(Dispatchers.IO) {
                            delay(time)
                            getSingleSession(toImAccount, time + 2000)
                        }
                    }
                }

            }
            onFailed {
                if (time <= 10000) {
                    launch(Dispatchers.IO) {
                        delay(time)
                        getSingleSession(toImAccount, time + 2000)
                    }
                }
            }
        }
    }

    /**
     * 客户端消息与服务端对不上时 修复缺失的消息
     */
    fun fixLostMessage(res: ChatMessageListRequest) {
        http<Pageable<ChatBody>>(this) {
            setApi(chatStore.listSyncChatMessage(res))
            onSuccess {
                launch(Dispatchers.IO) {
                    try {
                        if (it?.data?.list != null) {
                            // An empty list makes last() throw, which the catch below only logs.
                            lastFixTime.postValue(it.data.list.last().createTime)

                            val sb = StringBuilder()
                            val idList = ArrayList<String>()
                            val newList = ArrayList<String>()
                            val args = ArrayList<String>()
                            // Builds one placeholder per id with each id as a bound argument;
                            // three messages give "(?,?,?)".
                            it.data.list.forEachIndexed { index, chatBody ->
                                if (index == 0) {
                                    sb.append("(")
                                    sb.append("?")
                                } else {
                                    sb.append(",")
                                    sb.append("?")
                                }
                                args.add("${chatBody.id}")
                                newList.add(chatBody.id)
                            }

                            sb.append(")")

                            val dbHelper = DBHelper.getInstance()
                            val db = dbHelper.writableDatabase
                            val cur = db.rawQuery(
                                "select id from chatBody " +
                                        "where id in" + sb,
                                args.toTypedArray()
                            )
                            while (cur.moveToNext()) {
                                val id = cur.getString(0)
                                idList.add(id)
                            }
                            // Removing the ids found locally leaves only the ids missing from
                            // chatBody; page ids a, b, c with a and c found leave b.
                            newList.removeAll(idList)
                            cur.close()

                            // idList 里面的是已经存在的
                            //此时 newList 存放着不在客户端db里面的消息
                            if (newList.isNotEmpty()) {
                                // The filter sets readStatus to 1 on every message in the page,
                                // including those not kept.
                                val map = it.data.list.filter { body ->
                                    body.readStatus = 1
                                    newList.contains(body.id.toSafe())
                                }
                                val l = ArrayList<ChatBody>()
                                l.addAll(map)
                                // Only the missing messages are inserted and then posted to
                                // fixLost for the UI.
                                IMDataBase.insertMessage(l)
                                fixLost.postValue(l)
                                LogUtils.httpLog("----->" + "fix lost size = ${l.size}")
                            } else {
                                LogUtils.httpLog("----->" + "fix lost no lost")
                            }
                        }
                    } catch (e: Throwable) {
                        // Any failure in the fix, including the database query, is logged and
                        // otherwise ignored.
                        LogUtils.httpLog("----->" + "${e.message}")
                    }
                }
            }

        }
    }

    /**
     * Receives each history page after it has been stored, or an empty list when the server
     * returns none.
     */
    val history = MutableLiveData<List<ChatBody>>()
    fun getHistory(res: ChatMessageListRequest) {
        http<Pageable<ChatBody>>(this) {
            setApi(chatStore.listSyncChatMessage(res))
            onSuccess {
                LogUtils.httpLog("----->" + "save chat time ")
                launch(Dispatchers.IO) {
                    // A null list still posts an empty list so observers get a result.
                    if (it?.data?.list != null) {
                        //全部设置成已读
                        it.data.list.forEach { body ->
                            body.readStatus = 1
                        }
                        // The whole page is stored as read, with no check for messages already
                        // present.
                        IMDataBase.insertMessage(it.data.list)
                        history.postValue(it.data.list)
                        LogUtils.httpLog("----->" + "save chat time ")
                    } else {
                        history.postValue(ArrayList())
                    }
                }

            }
            onFailed {
                // The loading indicator is dismissed here, and the failure value is passed on to
                // historyError.
                dismissLoading()
                historyError.postValue(it)
            }
        }
    }


}
