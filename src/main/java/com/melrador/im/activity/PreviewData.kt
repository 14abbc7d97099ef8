/*
 * Serializable item for the preview pager, with a video flag and a checked state.
 */
package com.melrador.im.activity

import java.io.Serializable

data class PreviewData(val url: String?, val `isvideo`:Boolean = false , var isCheck:Boolean = false  ): Serializable
