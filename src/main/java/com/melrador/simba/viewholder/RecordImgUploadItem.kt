/*
 * Holds one uploaded record image's url, null or empty by default.
 */
package com.melrador.simba.viewholder

class RecordImgUploadItem(var url: String? = "")
