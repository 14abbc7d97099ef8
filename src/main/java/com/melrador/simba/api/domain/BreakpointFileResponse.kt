/*
 * Holds an uploadId together with an md5 string, part number and part size.
 */
package com.melrador.simba.api.domain

data class BreakpointFileResponse(val uploadId: String,val md5:String, val partNumber: Long,
                                  val partSize: Long)
