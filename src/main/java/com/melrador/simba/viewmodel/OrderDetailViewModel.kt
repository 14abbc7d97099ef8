/*
 * Loads one order's details and the list of customer intention levels, publishing each result to a
 * LiveData for observers, and sends intention-level changes. Each request gives the http builder
 * an API call, then optional success and failure handlers; load failures post to the inherited e.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.IntentinLevelResponse
import com.melrador.simba.api.domain.IntentionChangeRequest
import com.melrador.simba.api.domain.OrderDetailResponse
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.http.http

class OrderDetailViewModel : BaseViewModel() {

    val orderDetail = MutableLiveData<OrderDetailResponse>()
    val intentionList = MutableLiveData<ArrayList<IntentinLevelResponse.CustomerIntentionLevel>>()

    fun loadOrder(orderNum: String) {
        http<OrderDetailResponse>(this) {
            val request = OrderRequest(orderNum = orderNum)
            setApi(aladdinStore.queryCustomerOrder(request))
            onSuccess {
                LogUtils.httpLog("----->" + "---> order change http")
                // it?.data may be null, so observers of orderDetail can receive null.
                orderDetail.postValue(it?.data)
            }
            onFailed {
                // Posts a new Exception with no message or cause, so observers learn only that a
                // load failed.
                e.postValue(Exception())
            }
        }
    }

    fun loadIntentionList() {
        http<IntentinLevelResponse>(this) {
            setApi(aladdinStore.queryIntentionList())
            onSuccess {
                intentionList.postValue(it?.data?.customerIntentionLevel)
            }
            onFailed {
                e.postValue(Exception())
            }
        }
    }

    fun changeIntention(intentionLevel: String?, orderNum: String?) {
        http<Any>(this) {
            val request = IntentionChangeRequest(intentionLevel = intentionLevel, orderNum = orderNum)
            // With no onSuccess or onFailed here, this call updates neither LiveData nor e.
            setApi(aladdinStore.changeIntention(request))
        }
    }
}
