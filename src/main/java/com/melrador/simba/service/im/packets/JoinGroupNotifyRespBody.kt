/*
 * Notification body saying that a user has joined a group, holding that user and the group's id.
 * Each setter returns the same instance, so a body can be built in one chained expression.
 */
package com.melrador.simba.service.im.packets

/**
 * 加入群组时通知
 */
class JoinGroupNotifyRespBody : Message() {
    /**
     * 加入群组的用户
     */

    private var user: User? = null

    /**
     * group的Id
     */
    private var group: String? = null

    fun getUser(): User? {
        return user
    }

    /**
     * Returns this, so calls can chain, for example setUser(u).setGroup(id).
     */
    fun setUser(user: User): JoinGroupNotifyRespBody {
        this.user = user
        return this
    }

    fun getGroup(): String? {
        return group
    }

    fun setGroup(group: String): JoinGroupNotifyRespBody {
        this.group = group
        return this
    }

    companion object {

        private const val serialVersionUID = 3828976681110713803L
    }

}
