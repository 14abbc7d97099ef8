/*
 * Holds one chat list entry: contact ids, names, type flags and a head image URL.
 */
package com.melrador.simba.api.domain

/**
 * Only createTime and lastMsg are var, so changing either also changes equals and hashCode
 * results.
 */
data class ChatListMessageItem(val wechatContactId: String, val contactFlag: Int,
                               val wechatUserUin: String, val nickName: String,
                               val remarkName: String, val contactType: Int,
                               val userName: String, val wechatUserName: String,
                               val headImgUrl: String, var createTime: Long, val wechatUserId: String, val uin: Int,
                               var lastMsg: String)
