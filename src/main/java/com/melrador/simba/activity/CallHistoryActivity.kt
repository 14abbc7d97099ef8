/*
 * Shows the call history list. onCreate inflates the layout, then subscribes the adapter to the
 * view model's history LiveData and starts loading, then sets up the title, list and
 * pull-to-refresh. Each history update replaces the adapter's data with that update's records.
 */
package com.melrador.simba.activity

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.melrador.saasapp.R
import com.melrador.simba.viewholder.CallHistoryViewHolder
import com.melrador.simba.viewmodel.CallHistoryViewModel
import com.melrador.simba.widget.SimpleDividerItemDecoration
import com.werb.library.MoreAdapter

import kotlinx.android.synthetic.main.activity_call_history.*

class CallHistoryActivity: BaseActivity() {

    private lateinit var callHistoryViewModel:CallHistoryViewModel
    // Created with the activity; initView registers the view holder type and attaches it to the
    // list.
    private val adapter = MoreAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_history)
        // Observation starts before the views are set up; LiveData only delivers once the activity
        // is started, after initView has run.
        liveData()
        initView()
    }

    private fun liveData(){
        callHistoryViewModel = ViewModelProviders.of(this).get(CallHistoryViewModel::class.java)

        callHistoryViewModel.history.observe(this, Observer {
            adapter.loadData(it.records)
        })

        callHistoryViewModel.load()
    }

    private fun initView(){

        title_tl.showBack()
        title_tl.setTitle(getString(R.string.call_record))

        call_records.layoutManager = LinearLayoutManager(this)
        call_records.adapter = adapter
        call_records.addItemDecoration(SimpleDividerItemDecoration(this, 1))

        adapter.let {
            it.register(CallHistoryViewHolder::class.java)
            it.attachTo(call_records)
        }

        rv_refresh.setOnRefreshListener {
            callHistoryViewModel.refresh {

            }
            // The spinner is turned off as soon as refresh is requested, not when it completes,
            // because the callback passed to refresh is empty.
            rv_refresh.isRefreshing = false
        }
    }
}
