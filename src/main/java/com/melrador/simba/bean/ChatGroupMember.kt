/*
 * Immutable record of one group member: headImgUrl, nickName and userName.
 */
package com.melrador.simba.bean

data class ChatGroupMember(
    val headImgUrl: String,
    val nickName: String,
    val userName: String
)
