/*
 * Stores chat drafts through the shared DaoSession: writes use insert-or-replace, lookups go by
 * session id, and removal works by primary key or for the whole table.
 */
package com.melrador.simba.greendao.sql

import com.melrador.simba.MainApplication
import com.melrador.simba.greendao.ChatDraft
import com.melrador.simba.greendao.ChatDraftDao

object ChatDraftDaoSql {
    fun saveOrUpdate(vararg entity: ChatDraft){
        MainApplication.instance.daoSession.chatDraftDao.insertOrReplaceInTx(*entity)
    }

    /**
     * Returns null when no draft has this SessionId.
     */
    fun findById(id:String):ChatDraft? = MainApplication.instance.daoSession.chatDraftDao.queryBuilder().where(ChatDraftDao.Properties.SessionId.eq(id)).unique()

    fun clean(){
        MainApplication.instance.daoSession.chatDraftDao.deleteAll()
    }

    /**
     * 根据主键删除一条数据
     * @param id
     */
    fun deleteOneById(id: String){
        MainApplication.instance.daoSession.chatDraftDao.deleteByKey(id)
    }
}
