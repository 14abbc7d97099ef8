/*
 * Runs a customer search request and publishes the list of the returned page through `date`, or
 * posts a new exception through `e` when the request fails.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData

import com.melrador.simba.api.domain.SearchCustomerListResponse
import com.melrador.simba.api.domain.SearchListRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.http.http
import com.melrador.simba.api.domain.Pageable

class SearchListViewModel : BaseViewModel() {

    val date = MutableLiveData<ArrayList<SearchCustomerListResponse>>()

    fun loadDate(bean: SearchListRequest) {
        http<Pageable<SearchCustomerListResponse>> {
            api = simbaUserStore.queryCustomer(bean)
            onSuccess {
                // `postValue` may be called from any thread. If the response or its `data` is
                // null, observers receive null rather than an empty list.
                date.postValue(it?.data?.list)
            }
            onFailed {
                e.postValue(Exception())
            }

        }
    }
}
