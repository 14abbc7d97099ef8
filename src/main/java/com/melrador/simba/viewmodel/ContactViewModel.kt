/*
 * Holds LiveData that screens observe and fills it from network calls and the local contact
 * database. Order statuses and the customer record type tree each come from a single request, and
 * the results are posted straight into their fields. Contact loading runs a sync: it sends the
 * newest local update time and all local simba ids, writes back the returned inserts, deletes the
 * returned ids in batches, then builds a sorted, pinyin-tagged list from the database. If the sync
 * request fails, the same list is built from the stored rows, so local data still shows.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.api.domain.SimbaUserCustomerSyncRequest
import com.melrador.simba.api.domain.UserAdd
import com.melrador.simba.api.domain.UserDelete
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.CategoryTreeItem
import com.melrador.simba.bean.OrderStatus
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.http.http
import com.melrador.simba.viewholder.Item
import com.melrador.simba.widget.search.CNPinyinFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.melrador.simba.api.domain.CategoryTreeQueryResponse
import com.melrador.simba.api.domain.ContactSyncResponse
import com.melrador.simba.bean.OrderAll

class ContactViewModel:BaseViewModel() {
    /**
     * Posted only with a non-empty sorted list; an empty result goes to usersError instead.
     */
    val users = MutableLiveData<ArrayList<Item>>()
    /**
     * Gets a bare marker object when the sync returns empty insert and delete arrays; no list is
     * posted in that case.
     */
    val userNotChange = MutableLiveData<Any>()
    val usersError = MutableLiveData<Boolean>()
    val status = MutableLiveData<ArrayList<OrderStatus>>()
    val categoryTree = MutableLiveData<ArrayList<CategoryTreeItem>>()

    fun loadOrderStatus() = http<ArrayList<OrderAll>>(this) {
        setApi(simbaUserStore.getOrderStatusList())
        // Each OrderAll's orderSubStatus is copied onto its orderStatus, and those status objects
        // are posted; a null body or data posts null.
        onSuccess { response ->
            status.postValue(response?.data?.map { it.orderStatus.apply { this.orderSubStatus = it.orderSubStatus } }
                ?.let { ArrayList<OrderStatus>().apply { addAll(it) } })
        }

        onFailed {
            e.postValue(Exception())
        }
    }

    fun getCustomerRecordTypeTree() = http<CategoryTreeQueryResponse>(this) {
        setApi(simbaUserStore.getCustomerRecordTypeTree())
        // Only the root's direct children are posted; the value is null when the response, data or
        // root is missing.
        onSuccess { response ->
            categoryTree.postValue(response?.data?.root?.children)
        }
        onFailed {
            e.postValue(Exception())
        }
    }

    /**
     * 同步通讯录，保存新增用户、删除已删除用户后渲染本地用户列表
     */
    fun loadUsers() {
        // The request reads the local database, so it is built on the IO dispatcher before the
        // call is made.
        launch(Dispatchers.IO) {
            val request = SimbaUserCustomerSyncRequest().apply {
                //根据本地user的更新时间去取简八新增的用户列表
                this.localUpdateTime = ContactUserDaoSql.findLocalUpdateTime()
                this.localSimbaIds = ContactUserDaoSql.findAllSimbaId()
            }
            http<ContactSyncResponse> {
                setApi(simbaUserStore.getContactSync(request))
                // Inserts and deletes run in the same coroutine before the list is read, so the
                // list already shows this sync's changes.
                onSuccess { response ->

                    launch(Dispatchers.IO) {
                        //此处因为线程顺序无法保证，所以，尽量新增完成再去本地数据库取数据
                        response?.data?.insertOrUpdate?.apply {
                            this
                                //过滤简八id为空的数据
                                .filter {
                                    // Rows without a simba id are dropped before they are
                                    // broadcast and saved.
                                    it.simbaId.isNotNull()
                                }
                                .let { ArrayList<ContactUser>().apply { addAll(it) } }
                                .apply {
                                    // The filtered copy is broadcast as UserAdd before it is
                                    // written to the database.
                                    sendPost(UserAdd(this))
                                    LogUtils.httpLog("----->" + " save user lenth = ${this.size} time = ${System.currentTimeMillis()}")
                                    ContactUserDaoSql.addAllUser(this)
                                    //保存成功
                                    LogUtils.httpLog("----->" + " save user time = ${System.currentTimeMillis()}")

                                }
                        }
                        //deleteSimbaIds大于200时，需要拆分成200一组，分批去本地数据库删除对应用户
                        delete(response?.data?.deleteSimbaIds)

                        //新增和删除都为空的情况，认为是通讯录未做过任何修改
                        if (response?.data?.deleteSimbaIds != null && response.data!!.deleteSimbaIds.isEmpty() &&
                            response.data!!.insertOrUpdate != null && response.data!!.insertOrUpdate.isEmpty()
                        ) {
                            // Reached only when both arrays are present and empty; if either array
                            // is null, the code falls through and the list is reloaded.
                            userNotChange.postValue(Any())
                            return@launch
                        }

                        //取出用户列表渲染
                        val items = ContactUserDaoSql.findAll().mapNotNullTo(ArrayList<Item>()) {
                            // When no pinyin can be made for a contact, the lambda returns null
                            // and mapNotNullTo leaves that contact out.
                            val cnPinyin = CNPinyinFactory.createCNPinyin(it);
                            if (cnPinyin == null) {
                                cnPinyin
                            } else {
                                Item(it, cnPinyin)
                            }
                        }
                        // The list is sorted by Item's own ordering.
                        items.sort()
                        if (items.isNullOrEmpty()) {
                            // False is posted when the database yields no contact that can be
                            // shown.
                            usersError.postValue(false)
                            return@launch
                        }
                        users.postValue(items)
                    }

                }
                // The stored contacts are shown here in the same way as after a successful sync.
                onFailed {
                    //如果网络请求失败本地有数据则显示本地数据
                    val items = ContactUserDaoSql.findAll().mapNotNullTo(ArrayList<Item>()) {
                        val cnPinyin = CNPinyinFactory.createCNPinyin(it);
                        if (cnPinyin == null) {
                            cnPinyin
                        } else {
                            Item(it, cnPinyin)
                        }
                    }
                    items.sort()
                    if (items.isNullOrEmpty()) {
                        usersError.postValue(false)
                        return@onFailed
                    }
                    users.postValue(items)
                }
            }
        }
    }

    //分批删除
    //deleteSimbaIds大于200时，需要拆分成200一组，发送delete请求
    internal fun delete(idSet: Array<String>?) {
        // Holds the ids of the current batch.
        val idList: ArrayList<String> = ArrayList()
        // A null or empty array deletes nothing. With 450 ids: at index 200 the first 200 are
        // deleted and id 200 starts a new batch; at index 400 ids 200–399 are deleted; at the last
        // index, 449, the remaining 50 are deleted.
        idSet?.forEachIndexed { index, id ->
            //结果分类，如果大于200一组则发送一个空消息到simba
            if (index != 0 && index % 200 == 0) {
                ContactUserDaoSql.deleteUser(idList)
                idList.clear()
                idList.add(id)
            } else {
                idList.add(id)
            }
            // The final batch holds up to 200 ids; it holds exactly 200 when the array has 200
            // ids.
            if (index == idSet.lastIndex && idList.isNotEmpty()) {
                //因为数据分批原因，此处必然小于200
                ContactUserDaoSql.deleteUser(idList)
            }
            // This runs for every id, each time sending the batch list as it stands after that id.
            sendPost(UserDelete(idList))
        }
    }
}
