/*
 * Loads current and historical contract lists from aladdinStore for a ContractRequest and posts
 * each to its own LiveData: loadDate fills date and loadHistoryDate fills dateHistory. On failure,
 * both post a new Exception to the inherited e.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.ContractHistoryListResponse
import com.melrador.simba.api.domain.ContractListResponse
import com.melrador.simba.api.domain.ContractRequest
import com.melrador.simba.http.http

class ContractListViewModel : BaseViewModel() {
    val date: MutableLiveData<ArrayList<ContractListResponse>> = MutableLiveData()
    val dateHistory: MutableLiveData<ArrayList<ContractHistoryListResponse>> = MutableLiveData()

    fun loadDate(bean: ContractRequest) {
        http<ArrayList<ContractListResponse>>(this) {
            api = aladdinStore.queryContractList(bean)
            onSuccess {
                date.postValue(it?.data)
            }
            onFailed {
                e.postValue(Exception())
            }
        }
    }

    fun loadHistoryDate(bean: ContractRequest) {
        http<ArrayList<ContractHistoryListResponse>>(this) {
            api = aladdinStore.queryContractHistoryList(bean)
            onSuccess {
                MutableLiveData<ArrayList<ContractHistoryListResponse>>().apply {
                    // Stamps each history entry with the request's type before posting, so
                    // observers see the type that was asked for.
                    it?.data?.forEach{ response ->
                        response.type = bean.type
                    }
                }
                // Posts the same list just modified in place, or null if the response carried no
                // data.
                dateHistory.postValue(it?.data)
            }
            onFailed {
                e.postValue(Exception())
            }
        }
    }
}
