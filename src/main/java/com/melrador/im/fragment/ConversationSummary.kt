package com.melrador.im.fragment

/**
 * 会话摘要：当前用户(from)与对方(to)的一条会话，对方名称与头像
 */
class ConversationSummary() {
    var leader: Int = 0
    var isBlack: Int = 0
    var from: String = ""
    var to: String = ""
    var targetName: String = ""
    var avatar: String = ""

    constructor(other: ConversationSummary) : this() {
        leader = other.leader
        isBlack = other.isBlack
        from = other.from
        to = other.to
        targetName = other.targetName
        avatar = other.avatar
    }

    override fun toString() = "ConversationSummary(from=$from, to=$to, targetName=$targetName, avatar=$avatar)"
}
