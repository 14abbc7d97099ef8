/*
 * Models the designer list response that Gson fills from JSON, split into inner designers and
 * user-solution designers. Every parameter has a default, so Kotlin generates a no-arg
 * constructor. Fields missing from the JSON therefore keep these defaults, but an explicit JSON
 * null still gives null. Each Designer carries its JSON profile fields plus three mutable flags
 * with no SerializedName, which the app sets itself. Search code can handle Designer through CN,
 * keyed by the designer's name.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import com.melrador.simba.widget.search.CN

//设计师列表

data class DesignerListResponse(

    //内部设计师
    @SerializedName(value = "innerDesigners")
    val innerDesigners: ArrayList<Designer>? = arrayListOf(),
    //用户方案设计师
    @SerializedName(value = "userSolutionDesigners")
    val userSolutionDesigners: ArrayList<Designer>? = arrayListOf()

) {

    /**
     * One designer entry; isUserDesigner, isSelect and isFirst are app-side state and are not
     * mapped to JSON keys.
     */
    data class Designer(
        //设计师背景图片
        @SerializedName(value = "designerBackImage")
        val designerBackImage: String? = "",
        //设计师id
        @SerializedName(value = "designerId")
        val designerId: Int? = 0,
        //设计师照片
        @SerializedName(value = "designerImage")
        val designerImage: String? = "",
        //设计师电话
        @SerializedName(value = "designerMobile")
        val designerMobile: String? = "",
        //姓名
        @SerializedName(value = "designerName")
        val designerName: String? = "",
        //简介
        @SerializedName(value = "designerProfile")
        val designerProfile: String? = "",
        //标签
        @SerializedName(value = "designerTag")
        val designerTag: String? = "",
        //账号userId
        @SerializedName(value = "userId")
        val userId: Int? = 0,
        //设计方案名字集合
        @SerializedName(value = "solutionNames")
        val solutionNames: ArrayList<String>? = arrayListOf(),

        var isUserDesigner: Boolean = false,

        var isSelect: Boolean = false,

        var isFirst: Boolean = false

    ) : CN {


        /**
         * Falls back to an empty string so CN callers get a non-null name even when designerName
         * is null.
         */
        override fun chinese(): String {
            return designerName?:""
        }
    }

}
