/*
 * Carries the server's app version check reply as parsed by Gson. Each property is bound to a
 * differently named JSON key through SerializedName, and the object is Serializable so it can be
 * passed as an extra.
 */
package com.melrador.simba.update

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HttpAppVersionCheckResponse(
        //更新内容
        @SerializedName(value = "updateContent")
        val buildUpdateDescription: String? = "",
        //应用版本号，如1.0.0
        @SerializedName(value = "version")
        val buildVersion: String? = "",
        //版本说明
        @SerializedName(value = "versionComment")
        val buildVersionNo: String? = "",
        //下载APK的URL
        @SerializedName(value = "download")
        val downloadURL: String? = "",
        //是否必須更新 true 必須 false 非必須
        @SerializedName(value = "needUpdate")
        val isForce: Boolean = true
): Serializable
