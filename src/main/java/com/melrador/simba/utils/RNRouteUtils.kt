package com.melrador.simba.utils

import android.content.Context
import com.melrador.luban.core.RouterManger
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading
import com.melrador.simba.greendao.sql.ContactUserDaoSql

object RNRouteUtils {
    //根据 simbaId 查询客户 userId，再跳转客户详情
    suspend fun jump2ContactDetailActivity(context: Context, simbaId: String) {
        // A loading indicator covers the database lookup; when no user id is found, nothing is
        // opened.
        showLoading()
        val l = ContactUserDaoSql.findUserUserId(simbaId)
        dismissLoading()
        l?.run {
            jump2ContactDetailActivityWithUserId(context, this)
        }
    }

    fun jump2ContactDetailActivityWithUserId(context: Context, userId: Long) {
        val url = "rn://saasUser/CustomerDetail?userId=" + userId
        RouterManger.getInstance().push(context, url)
    }

    fun jump2OrderDetail(
        context: Context,
        userId: Long,
        to: String,
        customerId: String,
        chatType: Int
    ) {
        // Parameters are joined as given, so userId 7, to "a", customerId "c" and chatType 1 give
        // "...?userId=7&customerId=c&to=a&chatType=1".
        val url = "rn://saasOrder/OrderInformation?userId=" +
                userId + "&customerId=" + customerId + "&to=" + to + "&chatType=" + chatType
        RouterManger.getInstance().push(context, url)
    }
}
