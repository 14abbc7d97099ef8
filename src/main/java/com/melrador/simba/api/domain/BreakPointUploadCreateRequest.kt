/*
 * Holds fields for creating a breakpoint upload; bucketType defaults to 0 and businessSystemName
 * to "simba".
 */
package com.melrador.simba.api.domain

data class BreakPointUploadCreateRequest(val originalFileName: String?, val partNumber: Long,
                                         val partSize: Long, val sceneName: String,val bucketType:Int = 0,val businessSystemName:String = "simba")
