/*
 * Base fragment that logs lifecycle callbacks and passes the view-created, resume, hidden-change
 * and visibility-hint events to the Sensors Data auto-track helper. It also ties coroutine and Rx
 * subscription lifetimes to the fragment. Coroutines run on the main dispatcher under one Job, and
 * subscriptions collect in one CompositeDisposable; onDestroy ends both. Subclasses report clicks
 * through trackerClickEventBase.
 */
package com.melrador.simba.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.melrador.simba.tracker.ActivityNameEnum
import com.melrador.simba.tracker.trackerClickEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.reactivex.disposables.CompositeDisposable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import timber.log.Timber

open class BaseFragment : Fragment(), CoroutineScope {

    /**
     * There is one Job per fragment instance. After onDestroy cancels it, any coroutine launched
     * in this scope starts already cancelled.
     */
    private val job = Job()

    /**
     * The context is rebuilt on each access, but it always pairs the main dispatcher with the same
     * job, so every launch shares one cancellation point.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * 全局销毁订阅
     * */
    var compositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("--- onCreateView ---")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("--- onViewCreated ---")
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.d("--- onActivityCreated ---")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("--- onCreate ---")
    }

    override fun onAttach(context: Context) {
        Timber.d("--- onAttach ---")
        super.onAttach(context)
    }

    /**
     * Coroutines and subscriptions are cleared before the superclass runs. A disposed
     * CompositeDisposable disposes anything added later at once, so subscriptions added after this
     * never stay active.
     */
    override fun onDestroy() {
        job.cancel()
        compositeDisposable.dispose()
        super.onDestroy()
    }

    fun trackerClickEventBase(
        action: String,
        actionResult: String,
        errMsg: String? = "",
        isShowcustomId: Boolean = true,
        pageName: String = "",
        isSensitive: Boolean = false,
        needTrack: Boolean = true
    ) {
        // needTrack = false sends no event.
        if (!needTrack) return
        // An empty pageName falls back to a name looked up from the runtime class's simple name,
        // so each subclass reports under its own name rather than BaseFragment's.
        if (pageName.isEmpty()) {
            trackerClickEvent(
                action,
                actionResult,
                errMsg,
                isShowcustomId,
                ActivityNameEnum.getPageName(this::class.java.simpleName).pageName,
                isSensitive
            )
        } else {
            trackerClickEvent(action, actionResult, errMsg, isShowcustomId, pageName, isSensitive)
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    /**
     * The helper is called after super, so it sees the updated hint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
