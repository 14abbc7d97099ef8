/*
 * Group information (avatar, online count, member list, id and name) added to the common Message
 * fields.
 */
package com.melrador.simba.service.im.packets

/**
 * 类描述: 请求团组信息
 */
class Group : Message {
    /**
     * 群组头像
     */
    var avatar: String? = null

    // 群在线人数
    var online: Int? = null
    /**
     * 群聊成员列表
     */
    var users: List<User>? = null
    /**
     * 群聊id
     */
    var group_id: String? = null
    /**
     * 群聊名称
     */
    var name: String? = null

    constructor()

    /**
     * Sets only id and name; avatar, online and users stay null until they are assigned.
     */
    constructor(group_id: String, name: String) {
        this.group_id = group_id
        this.name = name
    }

    companion object {

        private const val serialVersionUID = -3817755433171220952L
    }


}
