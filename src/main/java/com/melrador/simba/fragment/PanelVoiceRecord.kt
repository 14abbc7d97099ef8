/*
 * A fragment panel for hold-to-talk voice input. Pressing the record button starts the recorder
 * and a pulsing background. Moving outside a bound marks the gesture for cancel. Releasing either
 * discards the take, uploads it and hands its URL to the host, or uploads it and asks for a text
 * transcription. The touch handler and the coroutine launched on release share passState, mTime,
 * wantToCancel and upJob. After a transcription attempt the button slides aside to show clear,
 * continue and send targets; tapping any of them plays the slide back.
 */
package com.melrador.simba.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.onEnd
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.MsgSoundUtil
import com.melrador.saasapp.R
import com.melrador.simba.api.getKnowledgeStore
import com.melrador.simba.api.postFile
import com.melrador.simba.api.domain.KnowledgeQueryRequest
import com.melrador.simba.bean.Knownledge
import com.melrador.simba.widget.SimpleColorBt
import com.melrador.simba.widget.audiorecord.AudioDialogBuilder
import com.melrador.simba.widget.audiorecord.AudioRecordBuilder
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 语音输入面板
 * 按住录音，松开后发送语音，或将语音转成文字
 */
class PanelVoiceRecord : BaseFragment() {

    /**
     * These handlers start as no-ops, so the panel works before the host registers anything; each
     * setter replaces the previous handler rather than adding another.
     */
    private var sendText = {}
    private var clearSendText = {}
    private var onVoiceTouch = {isDown:Boolean-> Unit }
    fun onSendTextClick(click: () -> Unit) {
        sendText = click
    }

    fun onClearSendText(click: () -> Unit) {
        clearSendText = click
    }

    /**
     * The handler gets true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL.
     */
    fun onVoiceRecordClick(click: (Boolean) -> Unit) {
        onVoiceTouch = click
    }

    /**
     * Called after a plain voice upload with useTrans, the uploaded file URL and the held duration
     * in milliseconds; the transcription path never calls it.
     */
    private var onCompleteLis: (useTrans: Boolean, audioUrl: String, time: Long) -> Unit =
        { t, a, l ->

        }

    /**
     * Only onTransSuccess sets this. Once it is true, each release requests a transcription
     * instead of calling onCompleteLis, and nothing here sets it back to false.
     */
    private var useTrans: Boolean = false

    private var onTrans: (text: String) -> Unit = {

    }

    /**
     * A down only starts a new recording when this is not already 0, so a second down without an
     * up or cancel in between does not restart the take.
     */
    private var passState: Int = -999 // 0 按下录音, 1 处理结束, 3 取消

    /**
     * While a previous release is still uploading or transcribing, a new ACTION_UP returns at
     * once, so only one release job runs at a time.
     */
    private var upJob: Job? = null

    fun onComplete(complete: (useTrans: Boolean, audioUrl: String, time: Long) -> Unit) {
        onCompleteLis = complete
    }

    fun onTransSuccess(text: (String) -> Unit) {
        useTrans = true
        onTrans = text
    }

    private lateinit var mView: View
    private var mDialogBuilder: AudioDialogBuilder? = null

    /**
     * Holds the press timestamp until release, then is overwritten with the duration. Example:
     * down at 1000 and up at 3000 gives 3200 − 1000 = 2200, because the 200 ms delay is counted.
     */
    private var mTime: Long = 0

    /**
     * Rewritten on every ACTION_MOVE and read once by the release coroutine to decide whether to
     * discard the take.
     */
    private var wantToCancel: Boolean = false

    /**
     * Assigned in onCreateView, so uploadFile and the animators' callers must not run before the
     * view is created.
     */
    lateinit var recordBuilder: AudioRecordBuilder

    private lateinit var bgScaleX: ObjectAnimator
    private lateinit var bgScaleY: ObjectAnimator
    private lateinit var bgAlipha: ObjectAnimator
    private lateinit var btTransX: ObjectAnimator
    private lateinit var btTransScaleX: ObjectAnimator
    private lateinit var btTransScaleY: ObjectAnimator
    private lateinit var bgTransColor: ObjectAnimator
    private lateinit var bgTransScaleX: ObjectAnimator
    private lateinit var bgTransScaleY: ObjectAnimator
    private lateinit var bgTransX: ObjectAnimator

    /**
     * Builds the 200 ms slide. The record button moves left by 73f.toPx() and shrinks to 0.63. The
     * background moves right by the same distance, shrinks to 0.63 and fades from the accent
     * colour to _f6f6f6. It needs mView to be inflated already.
     */
    private fun initTransAnimator() {
        btTransX = ObjectAnimator.ofFloat(
            mView.findViewById<SimpleColorBt>(R.id.bt_voice_record),
            "translationX", 0f, -73f.toPx().toFloat()
        )
        bgTransX = ObjectAnimator.ofFloat(
            mView.findViewById<SimpleColorBt>(R.id.bt_record_bg),
            "translationX", 0f, 73f.toPx().toFloat()
        )
        bgTransScaleX =
            ObjectAnimator.ofFloat(mView.findViewById<SimpleColorBt>(R.id.bt_record_bg), "scaleX", 1f, 0.63f)
        bgTransScaleY =
            ObjectAnimator.ofFloat(mView.findViewById<SimpleColorBt>(R.id.bt_record_bg), "scaleY", 1f, 0.63f)
        btTransScaleX =
            ObjectAnimator.ofFloat(mView.findViewById<SimpleColorBt>(R.id.bt_voice_record), "scaleX", 1f, 0.63f)
        btTransScaleY =
            ObjectAnimator.ofFloat(mView.findViewById<SimpleColorBt>(R.id.bt_voice_record), "scaleY", 1f, 0.63f)
        // ObjectAnimator sets this through the view's bgColor property, and ofArgb blends the two
        // colours channel by channel instead of as plain integers.
        bgTransColor = ObjectAnimator.ofArgb(
            mView.findViewById<SimpleColorBt>(R.id.bt_record_bg),
            "bgColor",
            resources.getColor(com.melrador.R.color.colorAccent),
            resources.getColor(R.color._f6f6f6)
        )

        with(btTransX) {
            duration = 200
            interpolator = DecelerateInterpolator()
        }
        with(bgTransColor) {
            duration = 200
            interpolator = DecelerateInterpolator()
        }
        with(bgTransX) {
            duration = 200
            interpolator = DecelerateInterpolator()
        }
        with(bgTransScaleX) {
            duration = 200
            interpolator = DecelerateInterpolator()
        }
        with(bgTransScaleY) {
            duration = 200
            interpolator = DecelerateInterpolator()
        }
        with(btTransScaleX) {
            duration = 200
            interpolator = DecelerateInterpolator()
        }
        with(btTransScaleY) {
            duration = 200
            interpolator = DecelerateInterpolator()
        }
    }

    /**
     * The pulse is stopped first, and it can leave the background at alpha near 0, so alpha is
     * reset to 1 before the slide. Listeners are cleared before onEnd is added, so each call
     * leaves exactly one end callback on bgTransX. That callback swaps the animated buttons for
     * the three targets.
     */
    private fun startTransAnimator() {
        stopBgAnimator()
        mView.findViewById<SimpleColorBt>(R.id.bt_record_bg).show()
        mView.findViewById<SimpleColorBt>(R.id.bt_record_bg).alpha = 1f
        mView.findViewById<TextView>(R.id.tv_tab_speak).hide()
        // Removes the end callback that reverseTransAnimator attached, so the label is not shown
        // again when the forward slide ends.
        btTransX.removeAllListeners()
        btTransX.start()
        bgTransX.start()
        bgTransColor.start()
        bgTransScaleX.start()
        bgTransScaleY.start()
        btTransScaleX.start()
        btTransScaleY.start()
        bgTransX.removeAllListeners()
        bgTransX.onEnd {
            mView.findViewById<SimpleColorBt>(R.id.bt_record_bg).hide()
            mView.findViewById<SimpleColorBt>(R.id.bt_voice_record).hide()
            mView.findViewById<RelativeLayout>(R.id.record_right_rl).show()
            mView.findViewById<RelativeLayout>(R.id.record_left_rl).show()
            mView.findViewById<RelativeLayout>(R.id.record_clear_rl).show()
        }
    }

    /**
     * Shows the buttons and hides the targets before the animators run backward, so the reverse
     * slide is visible. The listener on bgTransX is removed so the forward end callback, which
     * hides the buttons, does not fire when the reverse slide finishes.
     */
    private fun reverseTransAnimator() {
        mView.findViewById<SimpleColorBt>(R.id.bt_record_bg).show()
        mView.findViewById<SimpleColorBt>(R.id.bt_voice_record).show()
        mView.findViewById<RelativeLayout>(R.id.record_right_rl).hide()
        mView.findViewById<RelativeLayout>(R.id.record_left_rl).hide()
        mView.findViewById<RelativeLayout>(R.id.record_clear_rl).hide()
        btTransX.reverse()
        bgTransX.removeAllListeners()
        bgTransX.reverse()
        bgTransColor.reverse()
        bgTransScaleX.reverse()
        bgTransScaleY.reverse()
        btTransScaleX.reverse()
        btTransScaleY.reverse()
        btTransX.removeAllListeners()
        btTransX.onEnd {
            mView.findViewById<TextView>(R.id.tv_tab_speak).show()
        }
    }

    /**
     * The recorder is prepared here, so recording starts together with the pulse; the wellPrepared
     * listener then vibrates.
     */
    private fun startBgAnimator() {
        recordBuilder.prepareAudio()
        mView.findViewById<SimpleColorBt>(R.id.bt_record_bg).show()
        bgScaleX.start()
        bgAlipha.start()
        bgScaleY.start()
    }

    /**
     * cancel() leaves the pulse properties at whatever value they had reached; the next
     * startBgAnimator restarts them from 1.
     */
    private fun stopBgAnimator() {

        mView.findViewById<SimpleColorBt>(R.id.bt_record_bg).hide()
        mView.findViewById<TextView>(R.id.tv_tab_speak).show()
        bgScaleX.cancel()
        bgAlipha.cancel()
        bgScaleY.cancel()
    }

    /**
     * Each 500 ms cycle grows the background from 1 to 1.4 and fades it from 1 to 0. RESTART makes
     * it jump back to full size and opacity each cycle, and it repeats until stopBgAnimator
     * cancels it.
     */
    private fun initBgAnimator() {
        bgScaleX =
            ObjectAnimator.ofFloat(mView.findViewById<SimpleColorBt>(R.id.bt_record_bg), "scaleX", 1f, 1.4f)
        bgScaleY = ObjectAnimator.ofFloat(mView.findViewById<SimpleColorBt>(R.id.bt_record_bg), "scaleY", 1f, 1.4f)
        bgAlipha = ObjectAnimator.ofFloat(mView.findViewById<SimpleColorBt>(R.id.bt_record_bg), "alpha", 1f, 0f)

        with(bgScaleX) {
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        with(bgAlipha) {
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = DecelerateInterpolator()
        }
        with(bgScaleY) {
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = View.inflate(activity, R.layout.panel_voice_record, null)
        // Stays null when there is no activity; every dialog call below uses ?. for this case.
        mDialogBuilder = activity?.let { AudioDialogBuilder.getInstance().with(it) }
        initTransAnimator()
        initBgAnimator()
        recordBuilder = AudioRecordBuilder.recorder
        recordBuilder.setOnAudioStateListener(object : AudioRecordBuilder.AudioStateListener {
            override fun wellPrepared() {
                // Vibrates for 50 ms once the recorder reports it is ready.
                MsgSoundUtil.doShock(50L)
            }
        })

        // All three targets play the slide back. Clear also calls clearSendText, and right also
        // calls sendText; left only returns to the record button.
        mView.findViewById<RelativeLayout>(R.id.record_clear_rl).setOnClickListener {
            reverseTransAnimator()
            clearSendText()
            trackerClickEventBase("清空", "清空消息内容", "当前定位在：语音转文字")
        }
        mView.findViewById<RelativeLayout>(R.id.record_left_rl).setOnClickListener {
            reverseTransAnimator()
            trackerClickEventBase("按住说话", "继续", "当前定位在：语音转文字")
        }
        mView.findViewById<RelativeLayout>(R.id.record_right_rl).setOnClickListener {
            reverseTransAnimator()
            sendText()
            trackerClickEventBase("按住说话", "发送语音", "当前定位在：语音转文字")
        }
        // Returning true for every action makes the button consume the whole gesture, so it keeps
        // receiving MOVE and UP events.
        mView.findViewById<SimpleColorBt>(R.id.bt_voice_record).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    LogUtils.httpLog("----->${"PanelVoice down"}")
                    wantToCancel = false
                    mDialogBuilder?.show()
                    onVoiceTouch(true)
                    if (passState != 0) {
                        passState = 0
                        // The timestamp is set only when the pulse is not already running, so a
                        // repeated down keeps the first press time.
                        if (!bgScaleX.isRunning) {
                            startBgAnimator()
                            mView.findViewById<TextView>(R.id.tv_tab_speak).hide()
                            mTime = System.currentTimeMillis()
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // The event coordinates are relative to the pressed button, which matches the
                    // bounds used in wantToCancel.
                    if (wantToCancel(event.x.toInt(), event.y.toInt())) {
                        wantToCancel = true
                        mDialogBuilder?.wantToCancel()
                    } else {
                        wantToCancel = false
                        mDialogBuilder?.recording()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    mDialogBuilder?.dimiss()
                    onVoiceTouch(false)
                    LogUtils.httpLog("----->${"PanelVoice up"}")
                    // Returns true so the gesture is still consumed while the earlier job
                    // finishes.
                    if (upJob?.isActive == true) return@setOnTouchListener true
                    upJob = launch {
                        // 录音时间过短
                        if (System.currentTimeMillis() - mTime < 600) {

                            mTime = 0
                            recordBuilder.cancel()
                            resources.getString(R.string.audio_record_short).longToast()
                            stopBgAnimator()
                            passState = 1
                            return@launch
                        }
                        // A take ended outside the bound is discarded the same way, but without a
                        // toast.
                        if (wantToCancel) {
                            mTime = 0
                            recordBuilder.cancel()
                            stopBgAnimator()
                            trackerClickEventBase("按住说话", "上滑取消", "当前定位在：语音")
                            passState = 1
                            return@launch
                        }
                        // Waits 200 ms before release(); the wait is included in the duration
                        // computed next.
                        delay(200)
                        recordBuilder.release()
                        mTime = System.currentTimeMillis() - mTime
                        // If uploadFile throws, onCompleteLis is skipped and a toast is shown
                        // instead. The same catch also covers exceptions thrown by the host
                        // callback.
                        if (!useTrans) {
                            // 上传录音文件后回调发送
                            stopBgAnimator()
                            try {
                                onCompleteLis(useTrans, uploadFile(), mTime)
                                trackerClickEventBase("按住说话", "发送语音", "当前定位在：语音")
                            } catch (e: Throwable) {
                                "语音文件发送失败，请重试".longToast()
                            }
                        } else {
                            // 上传录音文件后请求转文字
                            mView.findViewById<TextView>(R.id.tv_tab_speak).show()
                            mView.findViewById<TextView>(R.id.tv_tab_speak).text = "转换中"
                            try {
                                val audioUrl = uploadFile()
                                LogUtils.httpLog("----->${"语音转文字url = $audioUrl"}")
                                val result = getKnowledgeStore().translate(
                                    KnowledgeQueryRequest(
                                        audioUrl
                                    )
                                )
                                // Only code 1 passes text to onTrans. Both outcomes reset the
                                // label and play the slide to the targets, so the user sees them
                                // even when the transcription failed.
                                if (result.code == 1) {
                                    //show transText
                                    onTrans((result.data as Knownledge?)?.text.toSafe())
                                    mView.findViewById<TextView>(R.id.tv_tab_speak).text = "按住说话"
                                    startTransAnimator()
                                } else {
                                    //failed
                                    mView.findViewById<TextView>(R.id.tv_tab_speak).text = "按住说话"
                                    startTransAnimator()
                                }
                            } catch (e: Throwable) {
                                stopBgAnimator()
                                e.printStackTrace()
                                "转换失败".longToast()
                                mView.findViewById<TextView>(R.id.tv_tab_speak).text = "按住说话"

                            }
                        }
                        // Reached after either upload path; the early returns above set 1
                        // themselves.
                        passState = 1
                    }
                }
                // A system cancel discards the take without launching a job and sets passState to
                // 3. It does not check upJob, so it can arrive while an earlier upload is still
                // running.
                MotionEvent.ACTION_CANCEL -> {
                    mDialogBuilder?.dimiss()
                    onVoiceTouch(false)
                    passState = 3
                    recordBuilder.cancel()
                    stopBgAnimator()
                    mView.findViewById<TextView>(R.id.tv_tab_speak).show()
                }
                else -> {
                    // Any other action only closes the dialog.
                    mDialogBuilder?.dimiss()
                }
            }
            true
        }
        return mView
    }

    /**
     * Throws RuntimeException when the recorder gives no path, the file is missing, or the
     * response has no fileUrl. Both callers catch it and show a toast.
     */
    suspend fun uploadFile(): String {
        val url = recordBuilder.getCurrentFilePath()
        if (url.isNullOrEmpty() || !File(url).exists()) throw RuntimeException("获取录制文件失败")
        val result = File(url).postFile()
        if (result.data?.fileUrl.isNullOrEmpty()) throw RuntimeException("上传异常")
        return result.data?.fileUrl.toSafe()
    }

    /**
     * x and y are relative to the pressed button. The horizontal bound is tv_tab_speak's width, the
     * vertical one the pressed button's height: 50 px of movement above its top or below its bottom
     * is allowed before the gesture counts as cancel.
     */
    private fun wantToCancel(x: Int, y: Int): Boolean { // true 表示手指移出范围，取消录音
        // Example: with a label 300 wide, x = 320 counts as cancel. With a button 120 high, y =
        // −60 cancels, while y = 150 is still inside the 170 limit.
        if (x < 0 || x > requireView().findViewById<TextView>(R.id.tv_tab_speak).width) return true
        if (y < -50 || y > requireView().findViewById<SimpleColorBt>(R.id.bt_voice_record).height + 50) return true
        return false
    }

}
