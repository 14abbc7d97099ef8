/*
 * Carries a picture's name, type and url, all mutable, with no id.
 */
package com.melrador.simba.bean

data class PictureDto(
    var name: String?,
    var type: String?,
    var url: String?,
)
