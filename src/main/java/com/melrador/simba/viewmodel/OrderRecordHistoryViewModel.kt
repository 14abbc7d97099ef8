/*
 * Loads an order's record history by id and posts the list to orderHistoryList; on failure the
 * error is wrapped in an Exception and posted to the inherited e.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.bean.OrderRecordHistoryBean
import com.melrador.simba.http.http

class OrderRecordHistoryViewModel : BaseViewModel() {

    val orderHistoryList = MutableLiveData<ArrayList<OrderRecordHistoryBean>>()

    fun loadOrderRecordHistory(orderId: String?) {
        http<ArrayList<OrderRecordHistoryBean>>(this) {
            // Only orderId is set, whereas order details are queried by orderNum.
            val request = OrderRequest(orderId = orderId)
            setApi(aladdinStore.getOrderRecordHistory(request))
            onSuccess {
                orderHistoryList.postValue(it?.data)
            }
            onFailed {
                e.postValue(Exception(it))
            }
        }
    }

}
