/*
 * Gives view models a coroutine scope tied to the view model's life, plus a click-tracking helper.
 * Coroutines started with launch run on Main unless another dispatcher is given. All of them are
 * children of one job, which onCleared cancels together.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melrador.simba.tracker.ActivityNameEnum
import com.melrador.simba.tracker.trackerClickEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

open class BaseViewModel  : ViewModel(), CoroutineScope {

    /**
     * As the shared parent, this job is cancelled in onCleared, and that stops every coroutine
     * launched in this scope.
     */
    private var job: Job = Job()
    val e = MutableLiveData<Exception>()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    fun trackerClickEventBase(
        action: String,
        actionResult: String,
        errMsg: String = "",
        isShowcustomId: Boolean = true,
        pageName: String = "",
        isSensitive: Boolean = false
    ) {
        // An empty pageName makes the helper look up the page from the runtime subclass name. For
        // example, a BacklogDetailViewModel instance passes "BacklogDetailViewModel" to
        // getPageName.
        if (pageName.isEmpty()) {
            trackerClickEvent(
                action,
                actionResult,
                errMsg,
                isShowcustomId,
                ActivityNameEnum.getPageName(javaClass.simpleName).pageName,
                isSensitive
            )
        } else {
            trackerClickEvent(action, actionResult, errMsg, isShowcustomId, pageName, isSensitive)
        }
    }
}
