/*
 * Keeps paging state for the call history in the history LiveData. Both load and refresh fall back
 * to a fresh CallRecordData when none is set. Inside a coroutine they copy the page number and
 * size into a CallRecordRequest, then stop once a known total is passed.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.simba.api.domain.CallRecordRequest
import com.melrador.simba.viewmodel.data.CallRecordData
import kotlinx.coroutines.launch

class CallHistoryViewModel : BaseViewModel() {

    val history = MutableLiveData<CallRecordData>()

    fun load(){
        val value = history.value ?: CallRecordData()
        launch {
            val request = CallRecordRequest()
            request.pageNo = value.pageNo
            request.pageSize = value.pageSize
            // no more pages once the known total is exceeded
            if (-1 != value.pageTotal && value.pageTotal < request.pageNo) {
                return@launch
            }
        }
    }

    fun refresh(callback:(List<*>?)->Unit){
        val value = history.value ?: CallRecordData()
        // Incrementing before the bound check makes the request ask for the next page.
        value.pageNo++

        launch {
            val request = CallRecordRequest()
            request.pageNo = value.pageNo
            request.pageSize = value.pageSize
            // A pageTotal of -1 skips this check; with pageTotal 3 and pageNo 3, the increment
            // gives 4, 3 < 4 holds, and the callback receives null.
            if (-1 != value.pageTotal && value.pageTotal < request.pageNo) {
                callback.invoke(null)
                return@launch
            }
        }

    }

}
