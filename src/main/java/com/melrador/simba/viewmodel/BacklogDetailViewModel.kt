/*
 * Builds the backlog message list for one customer from the local database and applies a user's
 * operation on a single message. The list holds unhandled rows, then a BacklogSysMsg divider, then
 * handled rows, with each group sorted by createTime. An operation goes to the server first. Only
 * when the server answers with code 1 is the local row changed and are refresh events posted, so
 * the local state follows the server.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.TimeIntervalUtil
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.backlogStore
import com.melrador.simba.api.domain.BacklogDetailRefresh
import com.melrador.simba.api.domain.BacklogMsgOperateRequest
import com.melrador.simba.api.domain.BacklogRefresh
import com.melrador.simba.bean.BacklogSysMsg
import com.melrador.simba.bean.DoneAndUndo_
import com.melrador.simba.greendao.BacklogMsg
import com.melrador.simba.greendao.sql.BacklogMsgDaoSql
import com.melrador.simba.http.http
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BacklogDetailViewModel : BaseViewModel()  {

    /**
     * Holds both database rows and the divider object, so it is typed ArrayList<*>; observers must
     * check each element's type.
     */
    val backlogMsg = MutableLiveData<ArrayList<*>>()

    fun loadLocalDbMsg(doneAndUndo_: DoneAndUndo_) {
        launch(Dispatchers.IO) {
            val list: ArrayList<Any> = ArrayList()

            val tempList1 = BacklogMsgDaoSql.findUndo(doneAndUndo_.customerSimbaUserId)
            list.addAll(tempList1.sortedBy { it.createTime })
            // The divider is added even when both queries return nothing, so the posted list
            // always has at least one element.
            list.add(BacklogSysMsg("以下已处理"))

            val tempList2 = BacklogMsgDaoSql.findDone(doneAndUndo_.customerSimbaUserId)
            list.addAll(tempList2.sortedBy { it.createTime })

            // postValue is needed because this runs on the IO dispatcher; setValue only works from
            // the main thread.
            backlogMsg.postValue(list)
        }
    }

    fun updateBacklog(data: BacklogMsg, operateType: Int) {
        // When keepReOperate returns false, the request is never sent and nothing is shown.
        if (TimeIntervalUtil.keepReOperate()) {
            http<Any>(this) {
                api = backlogStore.updateBacklog(BacklogMsgOperateRequest(BETA_LOGIN?.simbaUserId, data.customerSimbaUserId.toString(), data.id, operateType))
                onSuccess {
                    if (1 == it?.code) {
                        launch(Dispatchers.IO) {
                            // An operateType other than 1, 2 or 3 leaves the local rows unchanged,
                            // but the success toast and both refresh events still follow.
                            when (operateType) {
                                1 -> // 待办转换
                                        BacklogMsgDaoSql.updateIsDoneById(1, data.id)
                                2 -> // 待办忽略
                                        BacklogMsgDaoSql.deleteOneById(data.id)
                                3 -> // 已处理转待办
                                        BacklogMsgDaoSql.updateIsDoneById(0, data.id)
                            }
                            toast("操作成功！")

                            // Both events are posted only after the database write in the same
                            // coroutine, so any screen that reloads sees the changed row.
                            sendPost(BacklogDetailRefresh())
                            sendPost(BacklogRefresh())
                        }
                    } else it?.msg?.let { msg -> toast(msg) }
                }
            }
        }
    }
}
