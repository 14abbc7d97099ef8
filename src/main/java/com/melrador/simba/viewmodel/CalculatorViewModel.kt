/*
 * Fetches calculator data for an order from aladdinStore through three requests, each built with
 * the http helper, and publishes the results through LiveData fields. All three take the same
 * path: a response with non-null data is posted to its own field, one with null data only toasts
 * its msg, and a failure toasts and posts an Exception to the inherited e. They write to separate
 * fields apart from e, so no call order is needed.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.toast
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.OrderForCalcResponse
import com.melrador.simba.api.domain.OrderNumRequest
import com.melrador.simba.api.domain.PreCalDecorationRequest
import com.melrador.simba.api.domain.PreCalDecorationResponse
import com.melrador.simba.api.domain.QueryLoanRateByOrderNumResponse
import com.melrador.simba.http.http

/**
 * 计算器的逻辑处理
 */
class CalculatorViewModel : BaseViewModel() {

    /**
     * postValue delivers each update to observers on the main thread, and quick repeated posts may
     * collapse to the last value.
     */
    val orderForCalcResponse = MutableLiveData<OrderForCalcResponse>()
    val preCalDecorationResponse = MutableLiveData<PreCalDecorationResponse>()
    val queryLoanRateByOrderNumResponse = MutableLiveData<ArrayList<QueryLoanRateByOrderNumResponse>>()

    fun queryCustomerOrderForCalc(orderRequest: OrderNumRequest) = http<OrderForCalcResponse> {
        api = aladdinStore.queryCustomerOrderForCalc(orderRequest)
        onSuccess {
            // With null data nothing is posted, so observers keep the previous value.
            if (it?.data != null) orderForCalcResponse.postValue(it.data)
            else it?.msg?.toast()
        }
        onFailed {
            it?.toast()
            // The exception wraps the failure message.
            e.postValue(Exception(it))
        }
    }

    fun preCalDecoration(preCalDecorationRequest: PreCalDecorationRequest) =
        http<PreCalDecorationResponse> {
            api = aladdinStore.preCalDecoration(preCalDecorationRequest)
            onSuccess {
                if (it?.data != null) preCalDecorationResponse.postValue(it.data)
                else it?.msg?.toast()
            }
            onFailed {
                it?.toast()
                e.postValue(Exception(it))
            }
        }

    fun queryLoanRateByOrderNum(orderRequest: OrderNumRequest) =
        http<ArrayList<QueryLoanRateByOrderNumResponse>> {
            api = aladdinStore.queryLoanRateByOrderNum(orderRequest)
            onSuccess {
                // An empty list is not null, so it is still posted.
                if (it?.data != null) queryLoanRateByOrderNumResponse.postValue(it.data)
                else it?.msg?.toast()
            }
            onFailed {
                it?.toast()
                e.postValue(Exception(it))
            }
        }
}
