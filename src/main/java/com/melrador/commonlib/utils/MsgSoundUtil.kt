package com.melrador.commonlib.utils

import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.melrador.commonlib.CommonLibInit

/** Sound and vibration for an incoming message. */
object MsgSoundUtil {

    /** Plays the default notification sound. */
    @JvmStatic
    fun doVoice() {
        runCatching {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            RingtoneManager.getRingtone(CommonLibInit.application, uri)?.play()
        }.onFailure { LogUtils.e("doVoice: $it") }
    }

    /** Vibrates for [ms] milliseconds. */
    @JvmStatic
    @JvmOverloads
    fun doShock(ms: Long = 200L) {
        runCatching {
            val vibrator = CommonLibInit.application.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(ms)
            }
        }.onFailure { LogUtils.e("doShock: $it") }
    }
}
