package com.melrador.simba.service.call

import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService
import com.melrador.simba.activity.PhoneInCallActivity

/**
 * 来电监听: the in-call service the system binds while the app is the default dialer. Each new call
 * becomes PhoneCallManager's current call and opens PhoneInCallActivity with its number and
 * direction (1 incoming, 2 outgoing).
 */
class PhoneInCallService : InCallService() {

    companion object {
        @Volatile
        private var running = false

        fun isPhoneCallListen(): Boolean = running
    }

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        PhoneCallManager.mCalling = call
        val intent = Intent(this, PhoneInCallActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, call.details?.handle?.schemeSpecificPart)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, if (call.state == Call.STATE_RINGING) 1 else 2)
        startActivity(intent)
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        if (PhoneCallManager.mCalling == call) {
            PhoneCallManager.mCalling = null
        }
    }
}
