/*
 * Request carrying one nullable user id and nothing else.
 */
package com.melrador.simba.api.domain

data class BacklogUserRequest(val betaSimbaUserId:String?)
