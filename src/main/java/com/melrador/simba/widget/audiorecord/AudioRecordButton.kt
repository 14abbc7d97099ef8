/*
 * Runs a press-and-hold voice recording gesture on a TextView. A long press sets mReady and asks
 * the recorder to prepare. The recorder's wellPrepared callback posts MSG_AUDIO_PREPARED, and the
 * handler then shows the dialog, sets isRecording and starts a worker thread. That thread adds 100
 * to mTime every 100 ms and posts MSG_VOICE_CHANGED to refresh the level. Touch moves switch
 * between the recording and want-to-cancel states. Lifting the finger finishes, cancels or reports
 * a too-short clip, then reset clears mReady, isRecording and mTime. The main thread and the
 * worker share these fields.
 */
package com.melrador.simba.widget.audiorecord

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

import com.melrador.saasapp.R

/**
 * Description: 语音录制TextView
 */
class AudioRecordButton : TextView, AudioRecordBuilder.AudioStateListener {

    /**
     * DISANCE_Y_CANCEL is the allowance in pixels above the top edge and below the bottom edge
     * that a finger may stray before the gesture counts as a cancel.
     */
    companion object {
        //初始状态
        private const val STATE_NORMAL = 1
        //开始录制
        private const val STATE_RECORDING = 2
        //准备取消
        private const val STATE_WANT_TO_CANCEL = 3
        //当Y的范围-50到50之间，不取消,否者取消
        private const val DISANCE_Y_CANCEL = 50

        /**
         * These what-codes are handled by mHandler's callback; wellPrepared, the worker thread and
         * the too-short path post them.
         */
        private const val MSG_AUDIO_PREPARED = 0
        private const val MSG_VOICE_CHANGED = 1
        private const val MSG_DIALOG_DISMISS = 2

    }

    /**
     * 标志是否开始录制
     */
    internal var isRecording = false
    /**
     * Stays null until setOnAudioFinishRecorderListener is called; while null, a finished
     * recording is simply not reported.
     */
    private var onAudioFinishRecorderListener: AudioFinishRecorderListener? = null
    /**
     * 当前状态
     */
    private var mCurSate = STATE_NORMAL
    /**
     * AudioDialogBuilder
     */
    internal var mDialogBuilder: AudioDialogBuilder
    /**
     * AudioRecordBuilder
     */
    internal var mAudioRecordBuilder: AudioRecordBuilder
    /**
     *  判断是否准备完毕, 主要屏蔽一些在特殊情况下的一部分细节(如行为太快,准备时间较长等等)
     */
    internal var mReady: Boolean = false
    /**
     * 记录录音时长
     */
    internal var mTime: Int = 0

    /**
     * Built with Handler(Callback) and no looper, so it runs messages on the looper of the thread
     * that constructs the view; dialog work posted from the worker thread or the recorder callback
     * lands there.
     */
    internal var mHandler: Handler
    /**
     * lateinit because the runnable is assigned after the handler; the prepared branch that reads
     * it only runs after construction has finished.
     */
    internal lateinit var mGetVoiceLevelRunnable: Runnable


    /**
     * All three constructors perform the same setup: dialog, recorder listener, long-click
     * preparation, handler and volume-polling runnable.
     */
    constructor(context: Context) : super(context, null) {
        //录音文件目录
        val dir = Environment.getExternalStorageDirectory().absolutePath + "/imooc_recorder_audios"
        mDialogBuilder = AudioDialogBuilder.getInstance().with(getContext())
        mAudioRecordBuilder = AudioRecordBuilder.recorder
        // Registers this view so the recorder reports preparation through wellPrepared.
        mAudioRecordBuilder.setOnAudioStateListener(this)

        //长按时准备录音
        setOnLongClickListener { v ->
            mReady = true
            // Preparation can finish later; recording only starts once wellPrepared posts
            // MSG_AUDIO_PREPARED and mReady is still true.
            mAudioRecordBuilder.prepareAudio()
            // Returns false, so the long click is not reported as handled.
            false
        }
        mHandler = Handler(Handler.Callback { msg ->
            when (msg.what) {
                // If the finger lifted before preparation finished, reset has already cleared
                // mReady, so a late prepared message shows nothing and starts no thread.
                MSG_AUDIO_PREPARED -> if (mReady) {
                    //显示対话框
                    mDialogBuilder.show()
                    // Set before the thread starts, otherwise the polling loop would test false
                    // and exit at once.
                    isRecording = true
                    //启动线程，用户更新音量大小
                    Thread(mGetVoiceLevelRunnable).start()
                }
                // Each tick from the worker refreshes the dialog with the recorder's level, asked
                // for with the argument 7 as written.
                MSG_VOICE_CHANGED -> {
                    //获取音量大小并显示
                    mDialogBuilder.updateVoiceLevel(mAudioRecordBuilder.getVoiceLevel(7))
                }
                MSG_DIALOG_DISMISS -> {
                    //消失对话框
                    mDialogBuilder.dimiss()
                }
            }
            // Returning false also lets the handler's own handleMessage run.
            false
        })

        // Loops until reset or the UP path clears isRecording. The time is counted in 100 ms
        // ticks, so six ticks give mTime = 600, just enough to pass the 600 ms too-short test on
        // lift.
        mGetVoiceLevelRunnable = Runnable {
            while (isRecording) {
                try {
                    //每隔0.1s获取一次
                    Thread.sleep(100)
                    //每0.1秒记录时间
                    mTime += 100
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED)
                } catch (e: InterruptedException) {
                    // An interrupt is only printed; the loop keeps going while isRecording is
                    // true.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        //录音文件目录
        val dir = Environment.getExternalStorageDirectory().absolutePath + "/imooc_recorder_audios"
        mDialogBuilder = AudioDialogBuilder.getInstance().with(getContext())
        mAudioRecordBuilder = AudioRecordBuilder.recorder
        mAudioRecordBuilder.setOnAudioStateListener(this)

        //长按时准备录音
        setOnLongClickListener { v ->
            mReady = true
            mAudioRecordBuilder.prepareAudio()
            false
        }
        mHandler = Handler(Handler.Callback { msg ->
            when (msg.what) {
                MSG_AUDIO_PREPARED -> if (mReady) {
                    //显示対话框
                    mDialogBuilder.show()
                    isRecording = true
                    //启动线程，用户更新音量大小
                    Thread(mGetVoiceLevelRunnable).start()
                }
                MSG_VOICE_CHANGED -> {
                    //获取音量大小并显示
                    mDialogBuilder.updateVoiceLevel(mAudioRecordBuilder.getVoiceLevel(7))
                }
                MSG_DIALOG_DISMISS -> {
                    //消失对话框
                    mDialogBuilder.dimiss()
                }
            }
            false
        })

        mGetVoiceLevelRunnable = Runnable {
            while (isRecording) {
                try {
                    //每隔0.1s获取一次
                    Thread.sleep(100)
                    //每0.1秒记录时间
                    mTime += 100
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        //录音文件目录
        val dir = Environment.getExternalStorageDirectory().absolutePath + "/imooc_recorder_audios"
        mDialogBuilder = AudioDialogBuilder.getInstance().with(getContext())
        mAudioRecordBuilder = AudioRecordBuilder.recorder
        mAudioRecordBuilder.setOnAudioStateListener(this)

        //长按时准备录音
        setOnLongClickListener { v ->
            mReady = true
            mAudioRecordBuilder.prepareAudio()
            false
        }
        mHandler = Handler(Handler.Callback { msg ->
            when (msg.what) {
                MSG_AUDIO_PREPARED -> if (mReady) {
                    //显示対话框
                    mDialogBuilder.show()
                    isRecording = true
                    //启动线程，用户更新音量大小
                    Thread(mGetVoiceLevelRunnable).start()
                }
                MSG_VOICE_CHANGED -> {
                    //获取音量大小并显示
                    mDialogBuilder.updateVoiceLevel(mAudioRecordBuilder.getVoiceLevel(7))
                }
                MSG_DIALOG_DISMISS -> {
                    //消失对话框
                    mDialogBuilder.dimiss()
                }
            }
            false
        })

        mGetVoiceLevelRunnable = Runnable {
            while (isRecording) {
                try {
                    //每隔0.1s获取一次
                    Thread.sleep(100)
                    //每0.1秒记录时间
                    mTime += 100
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Only ACTION_DOWN, ACTION_MOVE, ACTION_UP and ACTION_CANCEL are handled here. Every path ends in
     * super.onTouchEvent, so the view's own press and long-press detection still runs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x.toInt()
        // Coordinates are relative to this view and truncated to Int, which is what wantToCancel
        // compares against width and height.
        val y = event.y.toInt()

        when (action) {
            // The pressed look appears at once, but the dialog's recording view is only shown when
            // isRecording is already true.
            MotionEvent.ACTION_DOWN ->
                //按下
                //改变状态为准备开始录制
                changeState(STATE_RECORDING)
            // Moves only matter once the prepared message has started recording.
            MotionEvent.ACTION_MOVE -> if (isRecording) {
                //判断是否想要取消
                if (wantToCancel(x, y)) {
                    //根据X,Y坐标，判断是否想要取消
                    changeState(STATE_WANT_TO_CANCEL)
                } else {
                    //保持现状
                    changeState(STATE_RECORDING)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Lifted before the long press fired: nothing was prepared, so there is only state
                // to clear.
                if (!mReady) {
                    reset()
                    return super.onTouchEvent(event)
                }

                // Too short covers both "prepared message not handled yet" and under 600 ms. For
                // example, five ticks give 500, so the clip is cancelled and the short notice is
                // dismissed 1300 ms later.
                if (!isRecording || mTime < 600.0f) {
                    //准备和录制时间都过短
                    mDialogBuilder.toShort()
                    mAudioRecordBuilder.cancel()
                    // wellPrepared removes this pending dismiss, so a quick new recording's dialog
                    // is not closed by it.
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300)
                } else if (STATE_RECORDING == mCurSate) {
                    //录制状态下，正常结束，完成录音

                    mDialogBuilder.dimiss()
                    // The recorder is released before its current path is read and passed on.
                    mAudioRecordBuilder.release()
                    //音频路径
                    val filePath = mAudioRecordBuilder.currentFilePath
                    //回调
                    //如果外部录制完成接口存在的话，回调，并传递时间和路径
                    if (filePath != null)
                        // The first argument is mTime, which counts milliseconds at 100 per tick.
                        if (onAudioFinishRecorderListener != null) onAudioFinishRecorderListener!!.onFinish(mTime, filePath)
                } else if (STATE_WANT_TO_CANCEL == mCurSate) {
                    //准备取消的情况下取消
                    mDialogBuilder.dimiss()
                    mAudioRecordBuilder.cancel()
                }
                //恢复标志位
                reset()
            }
            MotionEvent.ACTION_CANCEL -> {
                // A parent took the gesture: a prepared recording is dropped, as a cancel by
                // moving away drops it.
                if (mReady) {
                    mDialogBuilder.dimiss()
                    mAudioRecordBuilder.cancel()
                }
                reset()
            }
        }

        // Every branch falls through to super, so the view's own press and long-press detection
        // keeps working.
        return super.onTouchEvent(event)
    }

    override fun wellPrepared() {
        // A press already lifted (reset) keeps its too-short dismiss, and the prepared message
        // below then does nothing.
        if (!mReady) return
        // A dismiss still pending from a too-short recording would close this recording's dialog.
        mHandler.removeMessages(MSG_DIALOG_DISMISS)
        // The prepared work runs through the handler, whichever thread the recorder calls back
        // from.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED)
    }

    /**
     * 恢复初始状态
     */
    private fun reset() {
        //恢复标志位
        mReady = false
        // Clearing this ends the worker loop after its current 100 ms sleep.
        isRecording = false
        mTime = 0

        // Restores the idle background and text; the dialog is left to the caller.
        changeState(STATE_NORMAL)
    }

    /**
     * 依据X、Y坐标判断是否需要取消当前录音
     */
    private fun wantToCancel(x: Int, y: Int): Boolean {
        // Any x left of 0 or right of width cancels, with no allowance.
        if (x < 0 || x > width) {        //超出左右边界
            return true
        }

        // With height 100, y from -50 to 150 keeps recording, while y = 160 or y = -60 switches to
        // want-to-cancel.
        return y < -DISANCE_Y_CANCEL || y > height + DISANCE_Y_CANCEL  //超出上下边界
    }

    /**
     * 根据状态改变变量
     *
     * @param stateRecording STATE_NORMAL = 初始状态; STATE_RECORDING 开始录制 ;STATE_WANT_TO_CANCEL 准备取消
     */
    private fun changeState(stateRecording: Int) {
        // Stored first because the UP handler reads mCurSate to choose between finishing and
        // cancelling.
        mCurSate = stateRecording

        when (mCurSate) {
            STATE_NORMAL -> {
                setBackgroundResource(R.drawable.button_audio_recorder)
                setText(R.string.audio_record_start)
            }
            STATE_RECORDING -> {
                setBackgroundResource(R.drawable.button_audio_recording)
                setText(R.string.audio_record_recording)
                // Guarded so that a DOWN arriving before preparation does not touch the dialog.
                if (isRecording)
                    mDialogBuilder.recording()
            }
            STATE_WANT_TO_CANCEL -> {
                setBackgroundResource(R.drawable.button_audio_recording)
                setText(R.string.audio_record_want_cancel)
                // Only reached from the MOVE branch, which already requires isRecording.
                mDialogBuilder.wantToCancel()
            }
        }
    }

    /**
     * 获取外部的回调
     *
     * @param onAudioFinishRecorderListener
     */
    fun setOnAudioFinishRecorderListener(onAudioFinishRecorderListener: AudioFinishRecorderListener) {
        // Replaces any earlier listener; only one is kept.
        this.onAudioFinishRecorderListener = onAudioFinishRecorderListener
    }

    /**
     * 自定义录音完成时回调的缓存接口
     */
    interface AudioFinishRecorderListener {
        /**
         * 录音完成时，操作该回调接口
         * @param seconds 时长
         * @param filePath 路径
         */
        fun onFinish(seconds: Int, filePath: String)
    }
}
