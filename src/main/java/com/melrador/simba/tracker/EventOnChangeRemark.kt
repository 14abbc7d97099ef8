/*
 * Immutable carrier of a userId, simbaId and remark, each of which may be null.
 */
package com.melrador.simba.tracker

class EventOnChangeRemark(val userId: String?, val simbaId:String?,val remark: String?)
