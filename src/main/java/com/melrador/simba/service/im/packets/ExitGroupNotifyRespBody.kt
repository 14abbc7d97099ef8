/*
 * Notification body saying that a user has left a group, holding that user and the group's id.
 * Each setter returns the same instance, so a body can be built in one chained expression.
 */
package com.melrador.simba.service.im.packets

/**
 * 离开群组通知
 */
class ExitGroupNotifyRespBody : Message() {


    /**
     * 离开群组人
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
    fun setUser(user: User): ExitGroupNotifyRespBody {
        this.user = user
        return this
    }

    fun getGroup(): String? {
        return group
    }

    fun setGroup(group: String): ExitGroupNotifyRespBody {
        this.group = group
        return this
    }

    companion object {

        private const val serialVersionUID = 3680734574052114902L
    }

}
