/*
 * District id and name, both nullable with no defaults.
 */
package com.melrador.simba.api.domain

data class District(val districtId:Int?,
                    val districtName:String?)
