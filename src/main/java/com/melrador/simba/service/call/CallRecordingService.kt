package com.melrador.simba.service.call

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.os.Environment
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import java.io.IOException
import timber.log.Timber

/**
 * 录音服务
 */
class CallRecordingService : Service() {

    private var mediaRecorder: MediaRecorder? = null
    private var phoneStateListener: PhoneStateListener? = null
    private var telephonyManager: TelephonyManager? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        phoneStateListener = object : PhoneStateListener() {

            override fun onCallStateChanged(state: Int, incomingNumber: String) {
                super.onCallStateChanged(state, incomingNumber)
            }
        }
        // Call-state callbacks are registered only when the telephony service is available.
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        if (telephonyManager != null) {
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    private fun getAudio(fileName: String) {
        if (mediaRecorder == null) {
            mediaRecorder = MediaRecorder()
        }
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, all before prepare().
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        // The file goes to the external storage root, e.g. "call1" becomes <external>/call1.amr.
        val outPutPath = Environment.getExternalStorageDirectory().toString() + "/" + fileName + ".amr"
        mediaRecorder?.setOutputFile(outPutPath)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        // Only IOException is caught; other failures from prepare or start propagate.
        try {
            mediaRecorder?.prepare()
            mediaRecorder?.start()
        } catch (e: IOException) {
            Timber.e(e)
        }
    }
}
