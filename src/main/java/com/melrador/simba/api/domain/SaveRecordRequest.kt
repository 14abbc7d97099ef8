/*
 * Mutable body of a save-record request with content, item values, pictures and ids.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.bean.ItemValue
import com.melrador.simba.bean.PictureDto

data class SaveRecordRequest(
    var content: String?,
    var itemValueList: List<ItemValue> = ArrayList(),
    var orderId: String?,
    var pictures: List<PictureDto>? = ArrayList(),
    var typeCode: String?,
    var customerId: Long? = 0,
    var userId: Long? = 0,
    var optPlatform: Int = 2
)
