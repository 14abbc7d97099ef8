/*
 * Handles a pushed to-do notice from the IM connection. When the body and its id are present, it
 * builds a BacklogMsg on an IO coroutine, stores it locally and posts two refresh events. The
 * to-do belongs to the logged-in user from BETA_LOGIN and starts as not done, with empty display
 * fields.
 */
package com.melrador.im.observer

import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeLong
import com.melrador.imcore.IMCallBack
import com.melrador.imcore.impacket.packets.res.TextMsgResAddBacklogBody
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.BacklogRefresh
import com.melrador.simba.api.domain.ChatAddBacklogRefresh
import com.melrador.simba.greendao.BacklogMsg
import com.melrador.simba.greendao.sql.BacklogMsgDaoSql
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 待办通知
 */
class BacklogCallObserver: IMCallBack<TextMsgResAddBacklogBody>{
    override fun onEvent(textMsgResAddBacklogBody: TextMsgResAddBacklogBody?) {
        // A null body, or an id whose toSafe value is empty, is ignored, and nothing is saved or
        // posted.
        if (textMsgResAddBacklogBody != null && textMsgResAddBacklogBody.id.toSafe() != ""){
            // GlobalScope ties the work to no screen, so it continues after this callback returns.
            GlobalScope.launch(Dispatchers.IO) {
                // Inside run the new BacklogMsg is the receiver, so the assignments set its fields
                // and this refers to it when it is saved. Saving happens before both posts, so the
                // item is already stored when the refresh events go out.
                BacklogMsg().run {
                    // Null when no user is logged in, because of the safe call.
                    betaSimbaUserId = BETA_LOGIN?.simbaUserId
                    customerSimbaUserId = textMsgResAddBacklogBody.customerSimbaUserId.toSafeLong()
                    assignRelateId = textMsgResAddBacklogBody.assignRelateId
                    content = textMsgResAddBacklogBody.content
                    // A new SimpleDateFormat is built for each parse because the class is not
                    // thread-safe. Text that is missing or does not match the pattern leaves the
                    // time null, and the item is still saved and posted.
                    createTime = runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ").parse(textMsgResAddBacklogBody.createTime) }.getOrNull()
                    createUserId = textMsgResAddBacklogBody.createUserId
                    id = textMsgResAddBacklogBody.id
                    // Parsed the same way as createTime, so a bad message time also leaves this
                    // field null.
                    messageCreateTime = runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ").parse(textMsgResAddBacklogBody.messageCreateTime) }.getOrNull()
                    messageId = textMsgResAddBacklogBody.messageId
                    status = textMsgResAddBacklogBody.status.toSafe()
                    todoType = textMsgResAddBacklogBody.todoType.toSafe()
                    // New items always start not done, and the display fields are set to empty
                    // strings rather than null.
                    isDone = false
                    sessionDisplayName = ""
                    displayOrderStatus = ""
                    avatar = ""
                    //保存本地
                    BacklogMsgDaoSql.saveOrUpdate(this)
                    //发送数据刷新对应的session消息，显示消息
                    ChatAddBacklogRefresh(textMsgResAddBacklogBody.messageId).sendPost()
                    //本地待办列表种message刷新
                    BacklogRefresh().sendPost()
                }
            }


        }


    }
}
