package com.melrador.simba.api.domain

/**
 * No defaults: every argument must be given explicitly, though each may be null.
 */
data class BacklogMsgRequest(val betaSimbaUserId:String?,
                             val customerSimbaUserId:String?,
                             val todoType:Int?)
