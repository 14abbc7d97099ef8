/*
 * Turns server to-do messages into local BacklogMsg rows and stores them in one batch. insert
 * walks each BacklogMsgInfo and maps every entry of its doneList, then its undoList, to a
 * BacklogMsg. Each row is tagged with the signed-in user's id and has isDone set to true or false.
 * All rows are gathered in one list and passed to BacklogMsgDaoSql.addAllBacklog in a single call,
 * and a failure there is logged rather than thrown.
 */
package com.melrador.simba.repository

import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeLong
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.bean.BacklogMsgInfo
import com.melrador.simba.greendao.BacklogMsg
import com.melrador.simba.greendao.sql.BacklogMsgDaoSql
import timber.log.Timber
import java.text.SimpleDateFormat

/**
 * @description  待办列表数据处理
 */
class BacklogMsgRepository {


    /** 同步待办列表消息到本地*/
    fun insert(msg: ArrayList<BacklogMsgInfo>?){
        // A null or empty list skips all work, so nothing is written to the database.
        if (msg != null && msg!!.size > 0){
            val arr = ArrayList<BacklogMsg>()
            for ((index, value) in msg.withIndex()){
                // Done and undone entries share the same field mapping, and only the isDone flag
                // tells them apart, so a change to one mapping must be made to the other as well.
                if (value.doneList != null && value.doneList.isNotEmpty()){
                    for(temp in value.doneList){
                        val sql = BacklogMsg().apply {
                            // When no one is signed in, BETA_LOGIN is null and the row gets a null
                            // user id.
                            betaSimbaUserId = BETA_LOGIN?.simbaUserId
                            customerSimbaUserId = temp.customerSimbaUserId.toSafeLong()
                            assignRelateId = temp.assignRelateId
                            content = temp.content
                            // An empty or null time, or text that does not match this pattern
                            // with a zone offset at the end, is stored as null.
                            createTime = if(temp.createTime.isNullOrEmpty()) null else runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ").parse(temp.createTime) }.getOrNull()
                            createUserId = temp.createUserId
                            id = temp.id
                            // Same rule as createTime: blank or unparsable text gives null instead
                            // of an exception.
                            messageCreateTime = if(temp.messageCreateTime.isNullOrEmpty()) null else runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ").parse(temp.messageCreateTime) }.getOrNull()
                            messageId = temp.messageId
                            status = temp.status.toSafe()
                            todoType = temp.todoType.toSafe()
                            isDone = true
                            // Display fields are set to empty strings here and are not taken from
                            // the server data.
                            sessionDisplayName = ""
                            displayOrderStatus = ""
                            avatar = ""
                        }
                        arr!!.add(sql)
                    }
                }

                if (value.undoList != null && value.undoList.isNotEmpty()){
                    for(temp in value.undoList){
                        val sql = BacklogMsg().apply {
                            betaSimbaUserId = BETA_LOGIN?.simbaUserId
                            customerSimbaUserId = temp.customerSimbaUserId.toSafeLong()
                            assignRelateId = temp.assignRelateId
                            content = temp.content
                            createTime = if(temp.createTime.isNullOrEmpty()) null else runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ").parse(temp.createTime) }.getOrNull()
                            createUserId = temp.createUserId
                            id = temp.id
                            messageCreateTime = if(temp.messageCreateTime.isNullOrEmpty()) null else runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ").parse(temp.messageCreateTime) }.getOrNull()
                            messageId = temp.messageId
                            status = temp.status.toSafe()
                            todoType = temp.todoType.toSafe()
                            // Entries from undoList are stored as not done.
                            isDone = false
                            sessionDisplayName = ""
                            displayOrderStatus = ""
                            avatar = ""
                        }
                        arr.add(sql)
                    }
                }

            }
            // 存储数据
            try {
                // Rows from every list item go in with one call, and any exception it throws is
                // caught below.
                BacklogMsgDaoSql.addAllBacklog(arr)
            }catch (e:Exception){
                // The failure is only logged, so the caller gets no signal that the sync did not
                // reach the database.
                Timber.d("--- ["+this::class.java.simpleName+"] ---同步所有待办消息 落库失败" )
                e.printStackTrace()
            }
        }
    }

}
