/*
 * Keeps chat session rows in the local greenDAO store and, when no session exists between the
 * logged-in user and a customer, asks the server for one. Writes use insert-or-replace, so a
 * session with an existing key is overwritten. Pair lookups match the from and to IM account
 * columns in either direction. BETA_LOGIN's simbaUserId stands for the current user. queryByUser
 * suspends because it may await the Retrofit call chatStore.createSession.
 */
package com.melrador.simba.greendao.sql

import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.MainApplication
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.ChatSessionNewRequest
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.greendao.ChatSessionEntityDao
import ru.gildor.coroutines.retrofit.await

object ChatSessionEntityDaoSql {
    fun findByIds(vararg sessionIds: String):MutableList<ChatSessionEntity>{
        return MainApplication.instance.daoSession.chatSessionEntityDao.queryBuilder().where(ChatSessionEntityDao.Properties.Id.`in`(*sessionIds)).list()
    }

    /**
     * 新增或者修改
     * @param entity 会话实体类
     */
    fun saveOrUpdate(vararg entity: ChatSessionEntity) {
        MainApplication.instance.daoSession.chatSessionEntityDao.insertOrReplaceInTx(*entity)
    }

    /**
     * 新增会话列表
     * @param entity 会话实体类列表
     */
    fun insertAllSession(entity: List<ChatSessionEntity>) =
        MainApplication.instance.daoSession.chatSessionEntityDao.insertOrReplaceInTx(entity)

    /**
     * 新增会话
     * @param session 会话实体类
     */
    fun insertOneSession(session: ChatSessionEntity) {
        MainApplication.instance.daoSession.chatSessionEntityDao.insertOrReplace(session)
    }

    /**
     * 删除会话
     * @param entity 会话实体类
     */
    fun deleteOneSession(entity: ChatSessionEntity) =
        MainApplication.instance.daoSession.chatSessionEntityDao.delete(entity)

    /**
     * Returns at most one session whose FromImAccount equals the fixed account string, or null
     * when none matches.
     */
    suspend fun querySystem(): ChatSessionEntity? {
        return MainApplication.instance.daoSession.chatSessionEntityDao.queryBuilder()
            .where(
                ChatSessionEntityDao.Properties.FromImAccount.eq("-10000")
            ).limit(1)
            .list().let {
                if (it.isEmpty()) null else it.first()
            }
    }

    /**
     * Finds a session where the customer and the current user appear as to and from in either
     * order. If none exists, it returns the data of the server's createSession response, and that
     * session is not saved locally here. Any exception, from the local query or the network call,
     * yields null.
     */
    suspend fun queryByUser(customerSimbaUserId: String?): ChatSessionEntity? {
        try {
            MainApplication.instance.daoSession.chatSessionEntityDao.queryBuilder()
                .where(
                    MainApplication.instance.daoSession.chatSessionEntityDao.queryBuilder().run {
                        // A separate builder is created only to combine the two and-conditions
                        // with or. The query itself runs on the outer builder.
                        or(and(
                            ChatSessionEntityDao.Properties.ToImAccount.eq(customerSimbaUserId),
                            ChatSessionEntityDao.Properties.FromImAccount.eq(BETA_LOGIN?.simbaUserId)
                        ), and(
                            ChatSessionEntityDao.Properties.FromImAccount.eq(customerSimbaUserId),
                            ChatSessionEntityDao.Properties.ToImAccount.eq(BETA_LOGIN?.simbaUserId)
                        ))
                    }
                ).limit(1).list().let {
                    // This return exits queryByUser itself, not just the let block.
                    return if (it.isEmpty()) {
                        // No local session yet: ask the server to create one
                        val request = ChatSessionNewRequest(
                            BETA_LOGIN?.simbaUserId.toSafe(),
                            customerSimbaUserId.toSafe()
                        )
                        val call = chatStore.createSession(request)
                        // await suspends until the server responds, and a failed call is caught
                        // below.
                        call.await().data
                    } else it.first()
                }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 查询会话列表
     * @param id 发送者id
     */
    fun queryChatList(id:String):MutableList<ChatSessionEntity>{
        // Returns every session where id is the sender.
        return MainApplication.instance.daoSession.chatSessionEntityDao.queryBuilder().where(ChatSessionEntityDao.Properties.FromImAccount.eq(id)).list()
    }

    /**
     * 查询会话列表
     * @param id 接受者id
     */
    fun queryChatListTo(id:String):MutableList<ChatSessionEntity>{
        // Returns every session where id is the recipient.
        return MainApplication.instance.daoSession.chatSessionEntityDao.queryBuilder().where(ChatSessionEntityDao.Properties.ToImAccount.eq(id)).list()
    }

    /**
     * Matches sessions between body.from and body.to in either direction. There is no limit, so a
     * duplicated pair returns more than one row.
     */
    fun queryChatList(body: ChatBody):MutableList<ChatSessionEntity>{
        val queryBuilder = MainApplication.instance.daoSession.chatSessionEntityDao
        // Although named queryBuilder, this value is the DAO. Each call to queryBuilder() on it
        // makes a fresh builder.
        val where = queryBuilder.queryBuilder().run {
            or(and(
                ChatSessionEntityDao.Properties.ToImAccount.eq(body.to),
                ChatSessionEntityDao.Properties.FromImAccount.eq(body.from)
            ), and(
                ChatSessionEntityDao.Properties.ToImAccount.eq(body.from),
                ChatSessionEntityDao.Properties.FromImAccount.eq(body.to)
            ))
        }
        val unique = queryBuilder.queryBuilder().where(where).list()
        return unique
    }

    /**
     *  清空
     */
    fun clean(){
        // Removes every session row.
        MainApplication.instance.daoSession.chatSessionEntityDao.deleteAll()
    }

}
