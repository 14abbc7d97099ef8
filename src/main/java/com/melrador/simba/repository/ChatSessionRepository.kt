/*
 * Merges incoming chat sessions into the local database on a background IO coroutine. addSession
 * returns at once. It loads any stored rows with the same ids, copies the incoming fields onto
 * them or onto new entities, and saves the whole set in one saveOrUpdate call.
 */
package com.melrador.simba.repository

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.MainApplication
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.sql.ChatSessionEntityDaoSql
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatSessionRepository {

    fun addSession(vararg sessions: ChatSessionEntity) {
        // Work in GlobalScope is tied to no lifecycle, so it outlives the caller, and errors never
        // reach it.
        GlobalScope.launch(Dispatchers.IO){
            //批量获取本地session
            val sessionList = mutableListOf<ChatSessionEntity>()
            val idArray = sessions.map {
                it.id
            }.toTypedArray()
            //一条sql语句查询所有session有可能导致语句过长，做一次拆分
            if(idArray.size>999){
                val idSplit = mutableListOf<String>()
                idArray.forEachIndexed { index, _ ->
                    val id = idArray[index]
                    if(index%500==0){
                        sessionList.addAll(ChatSessionEntityDaoSql.findByIds(*idSplit.toTypedArray()))
                        idSplit.clear()
                    }
                    idSplit.add(id)
                    if(index==idArray.lastIndex&&idSplit.isNotEmpty()){
                        sessionList.addAll(ChatSessionEntityDaoSql.findByIds(*idSplit.toTypedArray()))
                    }
                }
            }else{
                sessionList.addAll(ChatSessionEntityDaoSql.findByIds(*idArray))
            }
            val results = sessions.map {
                (sessionList.lastOrNull { s -> s.id==it.id }?: ChatSessionEntity()).apply {
                    id=it.id
                    fromImAccount=it.fromImAccount
                    toImAccount=it.toImAccount
                    sessionName=it.sessionName
                    sessionType=it.sessionType.toSafe()
                    headImg=it.headImg
                    unReadCount=it.unReadCount
                    __setDaoSession(MainApplication.instance.daoSession)
                }
            }
            ChatSessionEntityDaoSql.saveOrUpdate(*results.toTypedArray())
        }
    }


}
