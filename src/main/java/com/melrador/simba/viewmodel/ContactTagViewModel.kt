/*
 * Fetches the contacts matching a tag request through simbaUserStore and publishes the list on
 * liveData, reporting failure through the inherited e.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.http.http
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.api.domain.Pageable

class ContactTagViewModel : BaseViewModel() {
    val liveData: MutableLiveData<ArrayList<ContactUser>> = MutableLiveData()

    fun loadData(bean: ContactTagRequest?) {
        // A null request makes this a no-op, so nothing is posted to either LiveData.
        bean?.let {
            http<Pageable<ContactUser>>(this) {
                api = simbaUserStore.getContactByTag(bean)
                onSuccess {
                    // Posts null when the response or its page data is absent.
                    liveData.postValue(it?.data?.list)
                }
                onFailed {
                    e.postValue(Exception())
                }
            }
        }
    }
}
