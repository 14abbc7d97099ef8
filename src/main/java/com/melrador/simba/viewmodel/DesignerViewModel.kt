/*
 * Loads a customer's designers and the user's live history into LiveData, and runs the steps that
 * start a live session. In the designer list, the user's own solution designers come first in
 * server order, followed by the inner designers in sorted order. Starting a live session follows a
 * fixed order: TIM login, a check for a cached room still in use, fetching a room number, IM login
 * and room creation, and registering the room with the server before LiveRoomActivity opens. Load
 * failures are posted to e, and live-start failures are shown as toasts.
 */
package com.melrador.simba.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.livecore.Utils
import com.melrador.livecore.activity.LiveRoomActivity
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.CreateLiveRoomRequest
import com.melrador.simba.api.domain.DesignerListRequest
import com.melrador.simba.api.domain.DesignerListResponse
import com.melrador.simba.api.domain.DesignerPinYin
import com.melrador.simba.api.domain.GetLiveRoomNumRequest
import com.melrador.simba.api.domain.LiveHistoryResponse
import com.melrador.simba.api.domain.PageAbleRequest
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.exctption.RoomException
import com.melrador.simba.http.http
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.widget.NormalDialog
import com.melrador.simba.widget.search.CNPinyinFactory
import retrofit2.await

class DesignerViewModel : BaseViewModel() {

    /**
     * Holds the merged list, with user designers ahead of inner designers.
     */
    val designerList = MutableLiveData<ArrayList<DesignerPinYin>>()

    val liveHistoryList = MutableLiveData<ArrayList<LiveHistoryResponse>>()


    fun loadDesignerList(customerId: String) {
        http<DesignerListResponse> {
            setApi(aladdinStore.queryDesignerList(DesignerListRequest(customerId)))
            onSuccess {
                val userDesignerResult = ArrayList<DesignerPinYin>()
                // The index counts null entries too, so if the first element is null, no designer
                // gets isFirst.
                it?.data?.userSolutionDesigners?.forEachIndexed { index, designer ->
                    designer ?: return@forEachIndexed
                    if (index == 0) designer.isFirst = true
                    designer.isUserDesigner = true
                    // A designer whose pinyin cannot be created is dropped from the list entirely.
                    CNPinyinFactory.createCNPinyin(designer)?.let {
                        userDesignerResult.add(DesignerPinYin(designer, it))
                    }
                }
                val result = ArrayList<DesignerPinYin>()
                it?.data?.innerDesigners?.forEach { designer ->
                    designer ?: return@forEach
                    CNPinyinFactory.createCNPinyin(designer)?.let {
                        result.add(DesignerPinYin(designer, it))
                    }
                }
                // Only the inner designers are sorted, using DesignerPinYin's natural ordering.
                // The user designers keep the order the server sent.
                result.sort()
                userDesignerResult.addAll(result)
                // postValue lets this run off the main thread. A response with no data posts an
                // empty list, not null.
                designerList.postValue(userDesignerResult)
            }
            onFailed { e.postValue(Exception(it)) }
        }
    }

    fun loadLiveHistory(pageNo: Int, pageSize: Int) {
        http<Pageable<LiveHistoryResponse>> {
            setApi(aladdinStore.queryMyLiveRecord(PageAbleRequest(pageNo, pageSize)))
            onSuccess {
                // Posts null when the data or its list is missing, so observers must handle null.
                liveHistoryList.postValue(it?.data?.list)
            }
            onFailed { e.postValue(Exception(it)) }
        }
    }

    /**
     * Shown when the room was created but registering it with the server failed. Each confirmation
     * resends createLiveRoom with the same createTime and room number. A non-1 code or any
     * exception calls this method again, which shows a new dialog, so retries continue until one
     * succeeds or the user stops confirming.
     */
    private fun inviteAgain(
        createTime: Long,
        liveRoomNum: String,
        userUserId: String,
        designerIds: MutableList<String>?,
        context: Context,
        name: String,
        id: String,
        userId: String,
        userSign: String
    ) {
        // The loading indicator is hidden before the dialog appears so the dialog is not covered.
        dismissLoading()
        NormalDialog.showDialog(
            "发送消息",
            "房间创建成功，邀请客户失败，是否重新发送邀请？",
            onSuccess = {
                launchUI {
                    try {
                        showLoading()
                        val createLiveRoom = aladdinStore.createLiveRoom(
                            CreateLiveRoomRequest(
                                createTime,
                                liveRoomNum,
                                userUserId,
                                designerIds
                            )
                        ).await()
                        dismissLoading()
                        // Only a code of exactly 1 counts as success, and a null code is treated
                        // as a failure.
                        if (null == createLiveRoom.code || createLiveRoom.code != 1) {
                            inviteAgain(
                                createTime,
                                liveRoomNum,
                                userUserId,
                                designerIds,
                                context,
                                name,
                                id,
                                userId,
                                userSign
                            )
                        } else {
                            LiveRoomActivity.Builder(context)
                                .roomName(name)
                                .roomId(id)
                                .userId(userId)
                                .userSig(userSign)
                                .autoDestroy(true)
                                .start()
                        }

                    } catch (e: Throwable) {
                        // A thrown error, such as a network or parsing failure, takes the same
                        // retry path as a non-1 code.
                        dismissLoading()
                        inviteAgain(
                            createTime,
                            liveRoomNum,
                            userUserId,
                            designerIds,
                            context,
                            name,
                            id,
                            userId,
                            userSign
                        )
                    }
                }
            }
        )
    }

    /**
     * Each step must succeed before the next runs. Any throw lands in the outer catch, which
     * toasts a message and hides the loading indicator.
     */
    fun getTimTokenAndStartLive(
        context: Context,
        userUserId: String,
        designerIds: MutableList<String>?
    ) {
        launchUI {

            try {
                showLoading()
                val timToken = aladdinStore.xiaoAiTimLogin().await()
                val timTokenData = timToken.data
                val userSign = timTokenData?.userSign
                val userId = timTokenData?.userId
                // The text of a RoomException is toasted as is in the catch below, while other
                // errors get a generic message.
                if (null == timTokenData || userSign.isNullOrEmpty() || userId.isNullOrEmpty()) {
                    throw RoomException("获取TIM token 失败，请重试")
                }

                //check cache
                try {
                    // Any error in this cache check is swallowed, and the flow goes on to create a
                    // new room.
                    val roomCache = Utils.resumeFromCache(context, "USER_ROOM")
                    if (roomCache.isNotNull()) {
                        val roomInfo = ImChatManager.getInstance().getRoomInfo(roomCache)
                        // A resultCode of 0 is taken to mean the cached room is still active,
                        // which blocks starting a second one.
                        if (roomInfo != null && roomInfo.resultCode == 0) {
                            dismissLoading()
                            NormalDialog.showDialog(
                                "直播通话",
                                "你当前有一个直播正在进行中，请关闭上一个直播后再发起",
                                cancel = "前往关闭",
                                onSuccess = {
                                    LiveRoomActivity.Builder(context)
                                        .startCache()
                                }
                            )
                            // Leaves the coroutine without finishing the host Activity. The
                            // loading indicator was already hidden before the dialog.
                            return@launchUI
                        }
                    }
                } catch (ignore: Throwable) {
                }

                val liveRoomNumberReq = aladdinStore.getLiveRoomNum(GetLiveRoomNumRequest(userUserId)).await()
                val roomData = liveRoomNumberReq.data
                val liveRoomNum = roomData?.liveRoomNum
                val name = roomData?.liveRoomName
                // A room number of 0 is treated the same as a missing one. Passing this check also
                // lets roomData and liveRoomNum be used as non-null below.
                if (liveRoomNum == null || liveRoomNum == 0 || name.isNullOrEmpty() || roomData?.createTimeValue == null) {
                    throw RoomException("获取房间失败，请重试")
                }
                // The numeric room number becomes the string used both as the room id and as the
                // liveRoomNum in the request.
                val id = liveRoomNum.toString()
                // If IM login or room creation throws, control goes to the outer catch and
                // createLiveRoom is never called.
                ImChatManager.getInstance().timLogin(userId, userSign)

                ImChatManager.getInstance().createRoom(id, name)

                // nowTime is sent as the createTime and is reused by inviteAgain retries, while
                // LiveRoomActivity gets roomData.createTimeValue.
                val nowTime = System.currentTimeMillis()
                val createLiveRoom = aladdinStore.createLiveRoom(
                    CreateLiveRoomRequest(
                        nowTime,
                        id,
                        userUserId,
                        designerIds
                    )
                ).await()

                // The same success rule as in inviteAgain applies: the code must be exactly 1.
                if (null == createLiveRoom.code || createLiveRoom.code != 1) {
                    //invent again
                    inviteAgain(
                        nowTime, id, userUserId, designerIds, context, name, id,
                        userId, userSign
                    )
                } else {
                    LiveRoomActivity.Builder(context)
                        .roomName(name)
                        .roomId(id)
                        .userId(userId)
                        .createTime(roomData.createTimeValue)
                        .userSig(userSign)
                        .autoDestroy(true)
                        .start()
                }
                // Reached on both branches. The context is finished only when it is an Activity,
                // and any other context is left as is.
                dismissLoading()
                (context as? Activity)?.finish()
            } catch (e: Throwable) {
                // The message is logged before the toast, so failures are recorded even when they
                // are not RoomExceptions.
                LogUtils.httpLog("----->" + "开启直播失败 ${e.message}")
                if (e is RoomException) {
                    e.message?.toast()
                } else {
                    "开启直播失败".toast()
                }
                dismissLoading()
            }
        }
    }


}
