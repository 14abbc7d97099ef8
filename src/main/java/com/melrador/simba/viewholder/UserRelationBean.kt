/*
 * Serializable holder of WeChat name, fixed WeChat id, headimg and two flags.
 */
package com.melrador.simba.viewholder

import java.io.Serializable

class UserRelationBean(
    var wechatName: String?,
    val wechatId: String?,
    var headimg: String?, var isSelect: Boolean = false,var hasManager: Boolean = false) : Serializable
