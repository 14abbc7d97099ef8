/*
 * Loads the family tag list into LiveData and sends bind, change and unbind requests for family
 * relations through customerStore. Every call runs in a coroutine through the http helper and
 * treats a response code of 1 as success. On success the mutating calls show a toast and post
 * refresh events through onEventPost; any other code toasts the server message. A bind whose data
 * is "0" also posts backlog refreshes and closes every activity except MainActivity.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toast
import com.melrador.simba.BETA_GW_HOST
import com.melrador.simba.activity.MainActivity
import com.melrador.simba.api.Fetch
import com.melrador.simba.api.SimbaUserStore
import com.melrador.simba.api.customerStore
import com.melrador.simba.api.domain.BacklogLocalDbRefresh
import com.melrador.simba.api.domain.BacklogRefresh
import com.melrador.simba.api.domain.ChatUserRefresh
import com.melrador.simba.api.domain.FamilyBindRefresh
import com.melrador.simba.api.domain.FamilyBindRelationRequest
import com.melrador.simba.api.domain.FamilyRemoveSingleMemberRequest
import com.melrador.simba.api.domain.FamilyTagListResponse
import com.melrador.simba.api.domain.UserRefresh
import com.melrador.simba.http.http
import kotlinx.coroutines.launch

/**
 * @description 分组，家人关系选择、展示列表、编辑、删除
 */

class FamilyTagListViewModel : BaseViewModel() {

    /**
     * Holds the last successfully fetched tag list; postValue lets the http callback set it off
     * the main thread, and failures leave the old value in place.
     */
    val familyTagList = MutableLiveData<ArrayList<*>>()
    private val store = Fetch.create(
        Utils.getApp(),
        BETA_GW_HOST
    ).create(SimbaUserStore::class.java)

    /**
     * 获取家属标签列表
     */
    fun loadDate() {
        launch {
            http<ArrayList<FamilyTagListResponse>> {
                setApi(customerStore.familyTagList())
                onSuccess {
                    // A null response matches neither branch, so it neither updates the list nor
                    // shows a toast.
                    if(it?.code == 1) familyTagList.postValue(it.data)
                    else it?.msg?.toast()
                }
            }
        }
    }

    fun bindFamily(familyBindRelationRequest: FamilyBindRelationRequest){
        launch {
            http<Any> {
                setApi(customerStore.bindRelation(familyBindRelationRequest))
                onSuccess {
                    if(it?.code == 1){
                        "绑定家属关系成功".toast()
                        onEventPost()
                        // The literal is on the left, so equals is called on the string;
                        // non-string or null data never matches and skips the extra steps.
                        if("0" == it.data) {
                            sendPost(BacklogRefresh())
                            sendPost(BacklogLocalDbRefresh())
                            try {
                                // A null stack skips the loop; any exception is printed rather
                                // than thrown, so the toast and the events already posted still
                                // stand.
                                CommonLibInit.activityLifecycleHelper.activityStack?.forEach {
                                    if (!(it is MainActivity) ) it.finish()
                                }
                            }catch (e: Exception) { e.printStackTrace() }
                        }
                    }
                    else it?.msg?.toast()
                }
            }
        }
    }

    fun changeFamilyTag(familyBindRelationRequest: FamilyBindRelationRequest){
        launch {
            http<Any> {
                setApi(customerStore.changeRelation(familyBindRelationRequest))
                onSuccess {
                    if(it?.code == 1){
                        "修改家属关系成功".toast()
                        onEventPost()
                    }
                    else it?.msg?.toast()
                }
            }
        }
    }

    fun unBindFamily(familyRemoveSingleMemberRequest: FamilyRemoveSingleMemberRequest){
        launch {
            http<Any> {
                setApi(customerStore.removeSingleMember(familyRemoveSingleMemberRequest))
                onSuccess {
                    if(it?.code == 1){
                        "成功解除家属关系".toast()
                        onEventPost()
                    }
                    else it?.msg?.toast()
                }
            }
        }
    }

    /**
     * Shared success step for bind, change and unbind; on a bind whose data is "0", BacklogRefresh
     * is posted twice.
     */
    internal fun onEventPost() {
        sendPost(FamilyBindRefresh())
        sendPost(UserRefresh())
        sendPost(BacklogRefresh())
        sendPost(ChatUserRefresh())
    }

}
