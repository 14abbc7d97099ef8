/*
 * Wraps the backlog message table behind the application's shared DaoSession: bulk
 * insert-or-replace, lists of done or undone items for one customer, deletion, and changes to the
 * done flag. The lookups run one raw SQL join of BACKLOG_MSG with CONTACT_USER on the customer's
 * Simba id. Each row is then turned into an entity by the DAO's own readEntity. The flag updates
 * first load entities through a query builder, set the flag, and write each one back with update.
 */
package com.melrador.simba.greendao.sql

import com.melrador.commonlib.ex.toSafeLong
import com.melrador.simba.MainApplication
import com.melrador.simba.greendao.BacklogMsg
import com.melrador.simba.greendao.BacklogMsgDao
import com.melrador.simba.greendao.ContactUserDao

object BacklogMsgDaoSql {
    fun saveOrUpdate(vararg entity: BacklogMsg) {
        MainApplication.instance.daoSession.backlogMsgDao.insertOrReplaceInTx(*entity)
    }

    /**
     * A null list is ignored, and a non-null list is written in one transaction, replacing rows
     * whose keys already exist.
     */
    fun addAllBacklog(users: List<BacklogMsg>?) {
        users?.let {
            MainApplication.instance.daoSession.backlogMsgDao.insertOrReplaceInTx(it)
        }
    }


    /**
     * Passes readState 1, so only rows whose IsDone column holds 1 are returned.
     */
    fun findDone(userId: String?) = findBlock(userId, 1)

    /**
     * Returns an empty list when userId is null. Otherwise userId passes through toSafeLong and is
     * inlined into the SQL as a number. The join is an inner join, so backlog rows with no
     * matching CONTACT_USER row are dropped.
     */
    private fun findBlock(userId: String?, readState: Int): MutableList<BacklogMsg> {
        val list =  mutableListOf<BacklogMsg>()
        userId?.let {
            // readEntity reads columns by position from offset 0, so this select list must keep
            // the order of the DAO's properties. The last three columns come from the contact:
            // DisplayName fills SessionDisplayName, DisplayOrderStatus fills DisplayOrderStatus,
            // and Mobile fills Avatar.
            val query =
                """
                select a.${BacklogMsgDao.Properties.Id.columnName} as ${BacklogMsgDao.Properties.Id.name},a.${BacklogMsgDao.Properties.BetaSimbaUserId.columnName} as ${BacklogMsgDao.Properties.BetaSimbaUserId.name},a.${BacklogMsgDao.Properties.CustomerSimbaUserId.columnName} as ${BacklogMsgDao.Properties.CustomerSimbaUserId.name},a.${BacklogMsgDao.Properties.AssignRelateId.columnName} as ${BacklogMsgDao.Properties.AssignRelateId.name},a.${BacklogMsgDao.Properties.Content.columnName} as ${BacklogMsgDao.Properties.Content.name},a.${BacklogMsgDao.Properties.CreateTime.columnName} as ${BacklogMsgDao.Properties.CreateTime.name},a.${BacklogMsgDao.Properties.CreateUserId.columnName} as ${BacklogMsgDao.Properties.CreateUserId.name},a.${BacklogMsgDao.Properties.MessageCreateTime.columnName} as ${BacklogMsgDao.Properties.MessageCreateTime.name},a.${BacklogMsgDao.Properties.MessageId.columnName} as ${BacklogMsgDao.Properties.MessageId.name},a.${BacklogMsgDao.Properties.Status.columnName} as ${BacklogMsgDao.Properties.Status.name},a.${BacklogMsgDao.Properties.TodoType.columnName} as ${BacklogMsgDao.Properties.TodoType.name},a.${BacklogMsgDao.Properties.IsDone.columnName} as ${BacklogMsgDao.Properties.IsDone.name},b.${ContactUserDao.Properties.DisplayName.columnName} as ${BacklogMsgDao.Properties.SessionDisplayName.name} ,b.${ContactUserDao.Properties.DisplayOrderStatus.columnName} as ${BacklogMsgDao.Properties.DisplayOrderStatus.name},b.${ContactUserDao.Properties.Mobile.columnName} as ${BacklogMsgDao.Properties.Avatar.name} from BACKLOG_MSG as a,CONTACT_USER as b where a.${BacklogMsgDao.Properties.CustomerSimbaUserId.columnName} = b.${ContactUserDao.Properties.SimbaId.columnName} and a.${BacklogMsgDao.Properties.IsDone.columnName} = $readState and a.${BacklogMsgDao.Properties.CustomerSimbaUserId.columnName} = ${userId.toSafeLong()}
                """.trimIndent()
            // No selection arguments are passed because every value is already written into the
            // query text.
            val cursor = MainApplication.instance.daoSession.database.rawQuery(query, null)
            while (cursor.moveToNext()) {
                list.add(MainApplication.instance.daoSession.backlogMsgDao.readEntity(cursor, 0))
            }
            cursor.close()
        }

        return list
    }

    /**
     * Passes readState 0, selecting rows whose IsDone column holds 0.
     */
    fun findUndo(userId: String?) = findBlock(userId, 0)

    fun clean() {
        MainApplication.instance.daoSession.backlogMsgDao.deleteAll()
    }

    fun deleteOneById(id: String) {
        MainApplication.instance.daoSession.backlogMsgDao.deleteByKey(id)
    }

    /**
     * 根据id修改已办状态
     */
    fun updateIsDoneById(isDone: Int, id: String) {
        // unique() looks up the single row whose Id equals id.
        val msg = MainApplication.instance.daoSession.backlogMsgDao.queryBuilder()
            .where(BacklogMsgDao.Properties.Id.eq(id)).unique()
        // Only isDone == 1 sets the flag to true; any other value, for example 0 or 2, stores
        // false.
        msg.setIsDone(isDone == 1)
        MainApplication.instance.daoSession.backlogMsgDao.update(msg)
    }

    /**
     * 根据用户id修改已办状态
     */
    fun updateIsDoneByCustomerSimbaId(isDone: Int, customerSimbaId: String) {
        // Every row for this customer is changed one at a time, and each row gets its own update
        // call, with no shared transaction.
        MainApplication.instance.daoSession.backlogMsgDao.queryBuilder()
            .where(BacklogMsgDao.Properties.CustomerSimbaUserId.eq(customerSimbaId)).list().forEach {
                it.setIsDone(isDone == 1)
                MainApplication.instance.daoSession.backlogMsgDao.update(it)
            }
    }

    /**
     * Counts the rows whose MessageId equals id, because an in clause with one value acts as
     * equality. The caller reads any count above 0 as a match.
     */
    fun isAddBacklog(id: String): Long {
        return MainApplication.instance.daoSession.backlogMsgDao.queryBuilder().where(BacklogMsgDao.Properties.MessageId.`in`(id)).count()
    }

}
