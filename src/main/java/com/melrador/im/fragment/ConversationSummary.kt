package com.melrador.im.fragment

/**
 * 会话摘要：当前用户(from)与对方(to)的一条会话，对方名称、头像、昵称、用户中心 ID 与员工状态
 */
class ConversationSummary() {
    var leader: Int = 0
    var isBlack: Int = 0
    var from: String? = ""
    var to: String? = ""
    var targetName: String? = ""
    var avatar: String? = ""
    var nickName: String? = ""
    var ucUserId: String? = ""
    var staffStatus: Int? = 0

    /** 对方的 IM 账号 */
    val simbaUserId: String?
        get() = to

    /** 头像一栏存的是客户电话 */
    val customerTel: String?
        get() = avatar

    constructor(other: ConversationSummary) : this() {
        leader = other.leader
        isBlack = other.isBlack
        from = other.from
        to = other.to
        targetName = other.targetName
        avatar = other.avatar
        nickName = other.nickName
        ucUserId = other.ucUserId
        staffStatus = other.staffStatus
    }

    override fun toString() =
        "ConversationSummary(from=$from, to=$to, targetName=$targetName, avatar=$avatar, nickName=$nickName, ucUserId=$ucUserId, staffStatus=$staffStatus)"
}
