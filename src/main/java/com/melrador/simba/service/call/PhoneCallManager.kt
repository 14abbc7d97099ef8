package com.melrador.simba.service.call

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.telecom.Call
import android.telecom.VideoProfile

/**
 * 电话呼叫自动管理类
 */
class PhoneCallManager(context: Context) {
    private var mContext: Context? = null
    private var audioManager: AudioManager? = null

    init {
        this.mContext = context
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * This is shared by all instances, so destroy() on any instance clears it for every one.
     */
    companion object {
        //当前通话
        var mCalling: Call? = null
    }

    /**
     * 接听电话
     */
    fun pickUp(){

        if (mCalling != null)
        {
            // android.telecom.Call needs API 23; on older versions nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCalling!!.answer(VideoProfile.STATE_AUDIO_ONLY)
            }
        }
    }

    /**
     * 挂断电话
     */
    fun hangUp(){
        if (mCalling != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCalling!!.disconnect()
            }
        }
    }


    /**
     * 打开关闭扬声器
     */
    fun speaker(state: Boolean = true){
        kotlin.run {

            this.mContext?.let{
                val audioManager=(it.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

                // In-call mode is set before switching the speaker. Voice-call volume then goes to
                // maximum, and flag 0 shows no volume UI.
                audioManager.mode = AudioManager.MODE_IN_CALL

                audioManager.isSpeakerphoneOn = state
                audioManager.setStreamVolume(

                    AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0
                )
            }
        }

    }

    /**
     * After this, speaker() does nothing because the context is gone.
     */
    fun destroy(){
        mCalling=null
        mContext=null
        audioManager=null
    }
}
