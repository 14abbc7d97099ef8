package com.melrador.simba.service.call

import android.app.job.JobParameters
import android.app.job.JobService
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.ex.launchIO
import java.util.concurrent.ConcurrentLinkedQueue
import timber.log.Timber

/**
 * 呼叫中心上报: the periodic job that MainActivityComponent schedules. It sends the queued call
 * reports through saveSimbaCallRecord; a report the server does not accept stays queued for the
 * next run.
 */
class UploadJobService : JobService() {

    companion object {
        private val pending = ConcurrentLinkedQueue<CallingReportRequest>()

        fun addReport(report: CallingReportRequest) {
            pending.add(report)
        }
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        if (pending.isEmpty()) {
            return false
        }
        launchIO {
            for (report in pending.toList()) {
                try {
                    val response = aladdinStore.saveSimbaCallRecord(report).execute()
                    if (response.isSuccessful && response.body()?.code == 1) {
                        pending.remove(report)
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            jobFinished(params, pending.isNotEmpty())
        }
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean = true
}
