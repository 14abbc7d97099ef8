/*
 * Reads and writes the local greenDAO contact table, keeping most reads and all inserts scoped to
 * the signed-in account by stamping and filtering on OwnerId from BETA_LOGIN. Lookups go to the
 * database first; findUserUserId alone falls back to a server call when no local row has the user
 * ID. The delete and clean methods clear rows regardless of owner.
 */
package com.melrador.simba.greendao.sql

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.MainApplication
import com.melrador.simba.api.domain.CustomerIdRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.greendao.ContactUserDao
import retrofit2.await

/**
 * 本地的联系人相关
 */
object ContactUserDaoSql {

    /**
     * 获取某个IM用户
     */
    fun findOne(customerSimbaUserId: String): ContactUser? {
        // unique() expects at most one row matching this SimbaId.
        return MainApplication.instance.daoSession.contactUserDao.queryBuilder().where(
            ContactUserDao.Properties.SimbaId.eq(customerSimbaUserId)
        ).unique()
    }

    /**
     * 获取某个IM用户对应的userId，本地没有时从服务端查询
     */
    suspend fun findUserUserId(customerSimbaUserId: String): Long? {
        // Any failure, whether local or from the network request, is swallowed and reported as
        // null instead of thrown.
        return try {
            // The local row wins; the server is queried only when no contact row exists or its
            // userId is null.
            return findOne(customerSimbaUserId)?.userId?.toSafe() ?: simbaUserStore.getCustomerInfo(
                CustomerIdRequest(customerSimbaUserId)
            ).await().data?.userId
        } catch (e: Exception) {
            null
        }
    }

    /**
     * userId 对应的联系人
     */
    fun findOneByUserId(customerUserId: String): ContactUser? {
        // limit(1) with firstOrNull returns the first match even if several contacts share a
        // userId.
        return MainApplication.instance.daoSession.contactUserDao.queryBuilder().where(
            ContactUserDao.Properties.UserId.eq(customerUserId)
        ).limit(1).list().firstOrNull()
    }

    /**
     * 获取当前账号下的全部IM用户
     */
    fun findAll(): List<ContactUser> {
        // With no signed-in account there is no owner to filter by, so nothing is returned.
        if (BETA_LOGIN?.simbaUserId == null) return emptyList()
        return MainApplication.instance.daoSession.contactUserDao.queryBuilder().where(
            ContactUserDao.Properties.OwnerId.eq(BETA_LOGIN?.simbaUserId)
        ).list()
    }

    /**
     * 模糊匹配当前账号下的IM用户
     */
    fun findUserByStr(str: String): List<ContactUser> {
        // Wrapping in % makes LIKE match the text anywhere, e.g. "138" matches mobile
        // "13812345678".
        val like = "%$str%"
        // The OR over nickname, display name and mobile is ANDed with the owner filter.
        return MainApplication.instance.daoSession.contactUserDao.queryBuilder().where(
            ContactUserDao.Properties.OwnerId.eq(BETA_LOGIN?.simbaUserId)
        ).whereOr(
            ContactUserDao.Properties.NickName.like(like),
            ContactUserDao.Properties.DisplayName.like(like),
            ContactUserDao.Properties.Mobile.like(like)
        ).list()
    }

    /**
     * 新增用户列表
     */
    suspend fun addAllUser(users: Collection<ContactUser>?) {
        if (users == null || BETA_LOGIN?.simbaUserId == null) return
        users.forEach {
            // Stamping the owner is what makes these rows visible to the owner-filtered queries.
            it.ownerId = BETA_LOGIN?.simbaUserId
        }
        // All rows are written in one transaction; rows with an existing key are replaced.
        MainApplication.instance.daoSession.contactUserDao.insertOrReplaceInTx(users)
    }

    /**
     * 新增单个IM用户信息
     */
    fun addUser(users: ContactUser?) {
        if (users == null || BETA_LOGIN?.simbaUserId == null) return
        users.ownerId = BETA_LOGIN?.simbaUserId
        MainApplication.instance.daoSession.contactUserDao.insertOrReplace(users)
    }

    /**
     * 删除IM用户信息
     */
    fun deleteUser(customerSimbaUserId: List<String>) {
        MainApplication.instance.daoSession.contactUserDao.deleteByKeyInTx(customerSimbaUserId)
    }

    /**
     * 删除所有IM用户信息
     */
    fun deleteAllUser() {
        MainApplication.instance.daoSession.contactUserDao.deleteAll()
    }


    /**
     * 获取所有联系人ID
     */
    fun findAllSimbaId(): Set<String> {
        if (BETA_LOGIN?.simbaUserId == null) return emptySet()
        // Converting to a Set drops duplicate IDs.
        return MainApplication.instance.daoSession.contactUserDao.queryBuilder().where(
            ContactUserDao.Properties.OwnerId.eq(BETA_LOGIN?.simbaUserId)
        ).list().map { it.simbaId.toSafe() }.toSet()
    }

    /**
     * 本地最新的联系人更新时间
     */
    fun findLocalUpdateTime(): Long? {
        if (BETA_LOGIN?.simbaUserId == null) return null
        MainApplication.instance.daoSession.database.let { db ->
            db.rawQuery(
                "select max(${ContactUserDao.Properties.UpdateTime.columnName}) from CONTACT_USER where ${ContactUserDao.Properties.OwnerId.columnName} = ?",
                arrayOf(BETA_LOGIN?.simbaUserId.toString())
            ).let { cursor ->
                while (cursor.moveToNext()) {
                    // MAX over zero rows yields SQL NULL, which getLong reads as 0, so 0 is mapped
                    // to null below.
                    val updateTime = cursor.getLong(0)
                    cursor.close()
                    return if (updateTime == 0L) null else updateTime
                }
            }
        }
        return null
    }

    /**
     * 清空
     */
    fun clean() {
        MainApplication.instance.daoSession.contactUserDao.deleteAll()
    }
}
