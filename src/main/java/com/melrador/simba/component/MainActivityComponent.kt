package com.melrador.simba.component

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.melrador.simba.service.call.UploadJobService

import java.util.concurrent.TimeUnit

class MainActivityComponent(private val mContext: Context) : LifecycleObserver {

    companion object {
        /**
         * Fixed job ID, so a later schedule() replaces the job instead of adding one.
         */
        const val JOB_UPLOAD_ID = 2304
    }

    private fun doService() {
        val uploadJobScheduler = mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val jobService = ComponentName(mContext, UploadJobService::class.java)
        val builder = JobInfo.Builder(JOB_UPLOAD_ID, jobService)
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) // 需要联网
            .setRequiresDeviceIdle(true)
            .setBackoffCriteria(TimeUnit.MILLISECONDS.toMillis(10), JobInfo.BACKOFF_POLICY_LINEAR)
            .setPeriodic(60 * 1000)
        val jobInfo = builder.build()
        uploadJobScheduler.schedule(jobInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }
}
