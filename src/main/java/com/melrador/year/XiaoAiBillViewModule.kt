package com.melrador.year

import androidx.lifecycle.MutableLiveData
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.SimBaUserIdRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.http.http
import com.melrador.simba.viewmodel.BaseViewModel

/**
 * Loads the logged-in user's year bill; the screen shows the first entry the server returns.
 */
class XiaoAiBillViewModule : BaseViewModel() {
    val data = MutableLiveData<XiaoAiBillResponse>()

    fun loadBillData() {
        http<ArrayList<XiaoAiBillResponse>>(this) {
            api = simbaUserStore.getXiaoAiYearBillInfo(SimBaUserIdRequest(BETA_LOGIN?.simbaUserId))
            onSuccess { response ->
                val bill = response.data?.firstOrNull()
                if (bill != null) {
                    data.postValue(bill)
                } else {
                    e.postValue(Exception("无数据"))
                }
            }
            onFailed {
                e.postValue(Exception(it ?: "无数据"))
            }
        }
    }
}
