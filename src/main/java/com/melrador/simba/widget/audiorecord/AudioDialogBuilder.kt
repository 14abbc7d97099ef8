/*
 * Drives one recording-status dialog: with() inflates the layout into a new Dialog and binds its
 * icon, volume image, label and chronometer. The state methods then change the icon and label, but
 * only while the dialog is showing. show() and dimiss() reset the chronometer to zero and start or
 * stop it. with() must run before any other method, because the context and views are lateinit and
 * would throw if read first.
 */
package com.melrador.simba.widget.audiorecord

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView

import com.melrador.saasapp.R

import kotlin.LazyThreadSafetyMode

class AudioDialogBuilder private constructor() {

    companion object {
        /**
         * One builder is shared by all callers, and each with() call replaces the context and
         * dialog it holds.
         */
        val instance: AudioDialogBuilder by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioDialogBuilder()
        }

        /**
         * The property getter is already getInstance on the JVM, so this function is renamed for
         * Java callers to avoid a clashing signature.
         */
        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    private lateinit var mContext: Context
    private var mDialog: Dialog? = null
    private lateinit var mIcon: ImageView
    private lateinit var mVoice: ImageView
    private lateinit var mLabel: TextView
    private lateinit var mTime: Chronometer

    fun with(context: Context): AudioDialogBuilder {
        mContext = context
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio, null)
        mDialog = Dialog(mContext, R.style.AudioDialog)
        mDialog?.run {
            setContentView(view)
            mIcon = findViewById(R.id.id_recorder_dialog_icon)
            mVoice = findViewById(R.id.id_recorder_dialog_voice)
            mLabel = findViewById(R.id.id_recorder_dialog_label)
            mTime = findViewById(R.id.tv_time)
        }
        return this
    }

    fun recording() {
        mDialog?.run {
            if (isShowing) {
                mIcon.visibility = View.VISIBLE
                mLabel.visibility = View.VISIBLE
                mTime.visibility = View.VISIBLE
                mIcon.setImageResource(R.mipmap.ic_micro_phone)
                mLabel.text = mContext.resources.getString(R.string.audio_record_up_want_cancel)
            }
        }
    }

    fun wantToCancel() {
        mDialog?.run {
            if (isShowing) {
                mIcon.visibility = View.VISIBLE
                mLabel.visibility = View.VISIBLE
                mTime.visibility = View.VISIBLE
                mIcon.setImageResource(R.mipmap.ic_chat_weixin_audio_cancel)
                mLabel.text = mContext.resources.getString(R.string.audio_record_want_cancel)
            }
        }
    }

    /**
     * Unlike the other state methods, this leaves the chronometer's visibility unchanged.
     */
    fun toShort() {
        mDialog?.run {
            if (isShowing) {
                mIcon.visibility = View.VISIBLE
                mLabel.visibility = View.VISIBLE
                mIcon.setImageResource(R.drawable.chat_voice_to_short)
                mLabel.text = mContext.resources.getString(R.string.audio_record_short)
            }
        }
    }

    /**
     * Looks up a drawable by a built name; for example, level 3 resolves audio_volume_v3. No
     * showing check is made, and an unknown name gives identifier 0.
     */
    fun updateVoiceLevel(level: Int) {
        @SuppressLint("DiscouragedApi")
        val resId =
                mContext.resources.getIdentifier("audio_volume_v$level", "drawable", mContext.packageName)
        mVoice.setImageResource(resId)
    }

    fun hide() {
        // Hides the dialog without dismissing it, so the chronometer keeps running.
        mDialog?.run {
            hide()
        }
    }

    fun show() {
        // Setting base to the current elapsed time makes the chronometer count from 00:00.
        mTime.base = SystemClock.elapsedRealtime()
        mTime.start()
        mDialog?.run {
            show()
        }
    }

    fun dimiss() {
        mTime.base = SystemClock.elapsedRealtime()
        mTime.stop()
        mDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }
}
