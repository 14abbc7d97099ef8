/*
 * Carries one message record as a plain value; each property is nullable, so any field may be
 * absent, and equality and copying cover all of them.
 */
package com.melrador.simba.bean

/**
 * Times and ids stay raw strings; nothing here parses or checks them.
 */
data class Message(val appMsgType : String?,val chatType : Int?, val cmd : Int?, val content : String?, val createTime: String?, val createUserId : String?, val delFlag : Int?,val extras : String?,
  val fromHeadImg : String?, val fromImAccount: String?, val fromMember: String?, val fromNickName : String?, val groupAccount : String?, val id:String?,  val messageId : String?,val msg : String?,val msgOrigin: Int?, val msgStatus: Int?,  val msgType:Int?, val sendDirect : Int?, val sessionId :String?,
  val target:String?,val toImAccount: String?,val updateTime: String?,val updateUserId:String?)
