/*
 * Nullable list of upload slots, bound by the grid holder and passed to sendPost.
 */
package com.melrador.simba.viewholder

class RecordImgUploadList(
    val list: ArrayList<RecordImgUploadItem>? = null
)
