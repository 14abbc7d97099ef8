/*
 * Request holding two user ids, an optional record id and an operation code.
 */
package com.melrador.simba.api.domain

data class BacklogMsgOperateRequest(val betaSimbaUserId:String?,
                                    val customerSimbaUserId:String?,
                                    val id:String?=null,
                                    val operateType:Int?)
