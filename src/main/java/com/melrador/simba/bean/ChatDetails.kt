/*
 * Describes one chat; every field is nullable and defaults to null.
 */
package com.melrador.simba.bean

import com.melrador.simba.greendao.ContactUser

data class ChatDetails(var sessionType:Int?=null,var displayName:String?=null, var avatarUrl:String?=null, var imUserId:String?=null, var sessionId:Int? =null,var customer:ContactUser?=null)
