package com.melrador.simba.service.call

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/**
 * 通话状态监听: follows the phone's call state and, when a call ends, queues its 呼叫结束报告 for
 * UploadJobService to send.
 */
class CallingStateListener : Service() {

    companion object {
        @Volatile
        private var running = false

        fun isCallingStateListener(): Boolean = running
    }

    private var telephonyManager: TelephonyManager? = null
    private var phoneStateListener: PhoneStateListener? = null
    private var callStart = 0L
    private var ringing = false
    private var number: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        phoneStateListener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                when (state) {
                    TelephonyManager.CALL_STATE_RINGING -> {
                        ringing = true
                        number = phoneNumber
                    }
                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        if (callStart == 0L) callStart = System.currentTimeMillis()
                        if (!phoneNumber.isNullOrEmpty()) number = phoneNumber
                    }
                    TelephonyManager.CALL_STATE_IDLE -> {
                        if (callStart != 0L) {
                            val end = System.currentTimeMillis()
                            UploadJobService.addReport(
                                CallingReportRequest(
                                    callTypeCode = if (ringing) 1 else 2,
                                    customerPhoneNumber = number,
                                    serviceStartTime = callStart,
                                    serviceEndTime = end,
                                    callDuration = ((end - callStart) / 1000).toInt()
                                )
                            )
                        }
                        callStart = 0L
                        ringing = false
                        number = null
                    }
                }
            }
        }
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    override fun onDestroy() {
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        running = false
        super.onDestroy()
    }
}
