package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeLong
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.backlogStore
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.knowledgeStore
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.api.domain.AddBacklogRequest
import com.melrador.simba.api.domain.BacklogRefresh
import com.melrador.simba.api.domain.ChatAddBacklogRefresh
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.api.domain.LatestRecordResponse
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.domain.RecommendQueryRequest
import com.melrador.simba.api.domain.RegerMessageRequest
import com.melrador.simba.bean.AddTodo
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.bean.ChatDetails
import com.melrador.simba.bean.Recommend
import com.melrador.simba.greendao.BacklogMsg
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.greendao.sql.BacklogMsgDaoSql
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.http.http
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatSessionViewModel : BaseViewModel() {
    /** 追问内容*/
    val recommendList = MutableLiveData<ArrayList<Recommend>>()

    /** 会话详情*/
    val info = MutableLiveData<ChatDetails>()

    /** 用户信息*/
    val user = MutableLiveData<ContactUser>()

    /** 重试消息状态*/
    val reget = MutableLiveData<String?>()

    /** 记录最新订单*/
    val record = MutableLiveData<LatestRecordResponse>()

    /** 根据ids查询智能应答*/
    fun searchQaByIds(ids: ArrayList<String>) {
        // The id list goes into the request as given, with no check for an empty list.
        val request = RecommendQueryRequest(ids)
        launch {
            http<ArrayList<Recommend>> {
                api = knowledgeStore.searchQaByIds(request)
                onSuccess {
                    // Only code 1 counts as success; any other code shows the message, and
                    // recommendList keeps its previous value.
                    if (1 == it?.code) {
                        recommendList.postValue(it.data)
                    } else it?.msg?.toast()
                }
                // A failed call only shows a toast and leaves recommendList unchanged.
                onFailed { it?.toast() }
            }
        }
    }

    /** 重试消息*/
    fun regerMessage(messageId: String) {
        val request = RegerMessageRequest(messageId)
        launch {
            http<Any> {
                api = chatStore.regerMessage(request)
                onSuccess {
                    if (1 == it?.code) {
                        // Observers get the retried messageId on success and null on a bad code or
                        // a failed call, so null means failure with no reason attached.
                        reget.postValue(messageId)
                    } else {
                        reget.postValue(null)
                        it?.msg?.toast()
                    }
                }
                onFailed { reget.postValue(null) }
            }
        }
    }

    /** 添加至待办*/
    fun addBacklog(msgData: ChatBody) {
        // Needs a BetaLogin stored under "login"; the cast throws if the value is missing or of
        // another type.
        val login = PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin
        // The customer is whichever side is not the current user; for example, with simbaUserId 5,
        // from 5 and to 9, the customer is 9.
        val request = AddBacklogRequest(
            msgData.id,
            // 当前用户是发送方时客户为接收方，否则客户为发送方
            if (login.simbaUserId == msgData.from) msgData.to else msgData.from,
            // 当前登录用户
            login.simbaUserId,
            1
        )
        launch {
            http<AddTodo> {
                api = backlogStore.addBacklog(request)
                onSuccess {
                    // The toast shows before the data check; if data is null, nothing is saved and
                    // no refresh event is posted.
                    if (it?.code == 1) {
                        "成功添加到待办".toast()
                        it.data?.run {
                            // The database write runs on the IO dispatcher, away from the thread
                            // the reply arrives on.
                            launch(Dispatchers.IO) {
                                // 保存待办到本地数据库
                                BacklogMsgDaoSql.saveOrUpdate(BacklogMsg().apply {
                                    // The owner id comes from BETA_LOGIN, not from the login
                                    // object read at the start of this method.
                                    betaSimbaUserId = BETA_LOGIN?.simbaUserId
                                    customerSimbaUserId = this@run.todo?.customerSimbaUserId.toSafeLong()
                                    content = message?.content
                                    // Both times must match this pattern exactly; a null or
                                    // non-matching string leaves that time null, and the save and
                                    // the ChatAddBacklogRefresh post below still happen.
                                    createTime = runCatching { SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS" +
                                            "ZZZZ"
                                    ).parse(this@run.todo
                                        ?.createTime) }.getOrNull()
                                    createUserId = todo?.createUserId
                                    id = todo?.id
                                    messageCreateTime = runCatching { SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSSZZZZ").parse(this@run.message?.createTime) }.getOrNull()
                                    messageId = todo?.messageId
                                    status = todo?.status.toSafe()
                                    todoType = todo?.todoType.toSafe()
                                    // A new entry starts as not done, and its display fields are
                                    // stored as empty strings rather than null.
                                    isDone = false
                                    sessionDisplayName = ""
                                    displayOrderStatus = ""
                                    avatar = ""
                                })
                                // ChatAddBacklogRefresh is posted only after saveOrUpdate returns.
                                sendPost(ChatAddBacklogRefresh(msgData.id))
                            }
                            // BacklogRefresh is posted right after the IO job starts, so it may
                            // arrive before the local save has finished.
                            sendPost(BacklogRefresh())
                        }
                    } else it?.msg?.toast()
                }
            }
        }
    }

    /** 客户信息*/
    fun customerInfo(simbaUserId: Long) {
        // 先查本地数据库，没有再请求接口
        ContactUserDaoSql.findOne(simbaUserId.toString())?.apply {
            // The local lookup runs on the caller's thread; a hit posts at once and skips the
            // network.
            user.postValue(this)
        } ?:run {
            val request = ContactTagRequest(
                simbaIds = arrayListOf(simbaUserId)
            )
            launch {
                http<Pageable<ContactUser>> {
                    api = simbaUserStore.getContactByTag(request)
                    onSuccess {
                        // Only the first contact is used; a null or empty list leaves user
                        // unchanged.
                        it?.data?.list?.run {
                            if (isNotEmpty()) {
                                user.postValue(this.first())
                            }
                        }
                    }
                }
            }
        }
    }
    /** 是否是群聊*/
    fun isGroupChat(): Boolean = info.value?.sessionType == 1
    /** 消息类型 1: 群聊，2: 单聊*/
    fun chatType(): Int {
        // For example, sessionType 1 gives 1; any other value, or no info yet, gives 2.
        return if(isGroupChat()) 1 else 2
    }

    /** 查询用户最近订单记录*/
    fun queryLatestRecordByUserId(userId :Long){
        val request = OrderRequest(userId = userId)
        // Unlike the other methods, this call is not wrapped in launch and does not check the
        // reply code; any non-null data is posted, and failures are not reported.
        http<LatestRecordResponse> {
            api = aladdinStore.queryLatestRecordByUserId(request)
            onSuccess {
               it?.data?.let { rs->
                   record.postValue(rs)
               }
            }
        }
    }
}
