/*
 * Records microphone audio into a new randomly named file and turns the live amplitude into a
 * coarse volume level. prepareAudio, release, cancel and getCurrentFilePath each call launchIO and
 * pass their body to the shared singleRunner through afterPrevious, and those bodies read and
 * write mediaRecorder, currentFilePath and isPrepared. getVoiceLevel reads the recorder directly
 * and returns 1 until prepareAudio has set isPrepared. cancel deletes whatever file prepareAudio
 * last recorded into, and the companion exposes one shared instance.
 */
package com.melrador.simba.widget.audiorecord

import android.annotation.SuppressLint
import android.media.MediaRecorder
import android.os.Environment
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.api.SingleRunner
import com.melrador.simba.ex.launchIO
import java.io.File
import java.util.UUID
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.math.log10
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

class AudioRecordBuilder(dir: String) {

    /**
     * 任务管理
     */
    private val singleRunner: SingleRunner = SingleRunner()

    /**
     * 回调接口
     */
    interface AudioStateListener {
        // Invoked only after start() returned without throwing; a failed preparation never calls
        // it.
        fun wellPrepared()
    }

    /**
     * 回调
     */
    fun setOnAudioStateListener(mAduioStateListener: AudioStateListener) {
        mAudioStateListener = mAduioStateListener
    }

    /**
     * Null means preparation finishes without notifying anyone.
     */
    var mAudioStateListener: AudioStateListener? = null

    /**
     * 准备mediarecorder
     */
    private var mediaRecorder: MediaRecorder? = null

    /**
     * Cleared at the start of each prepareAudio and set only after start(); release does not clear
     * it.
     */
    private var isPrepared = false

    /**
     * 文件夹
     */
    private var mDir: String = ""

    /**
     * 当前录音文件
     */
    internal var currentFilePath: String? = null

    init {
        // The constructor parameter is not a property, so its value is kept here.
        this.mDir = dir
    }

    companion object {

        /**
         * Built once, when the companion is first initialised, from the external storage root.
         */
        private val dir: String = Environment.getExternalStorageDirectory().absolutePath + "/imooc_recorder_audios"

        /**
         * SYNCHRONIZED lazy creates exactly one instance even if several threads read recorder
         * first at the same time.
         */
        val recorder: AudioRecordBuilder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioRecordBuilder(dir)
        }

    }

    /**
     * 准备录音
     */
    @SuppressLint("MissingPermission")
    fun prepareAudio() {
        LogUtils.httpLog("----->" + "AudioRecordBuilder start prepareAudio")
        launchIO {
            singleRunner.afterPrevious {
                try {
                    isPrepared = false

                    val fileFolder = File(mDir)

                    // The result of mkdirs is ignored; if the folder is still missing, opening the
                    // output file fails and the catch below handles it.
                    if (!fileFolder.exists()) {

                        fileFolder.mkdirs()
                    }

                    val fileName: String = generateFileName()

                    val file = File(fileFolder, fileName)

                    // Stored before the recorder is set up, so cancel and getCurrentFilePath see
                    // this path even if preparation then throws.
                    currentFilePath = file.absolutePath

                    mediaRecorder = MediaRecorder()

                    mediaRecorder?.run {
                        setOutputFile(file.absolutePath)
                        setAudioSource(MediaRecorder.AudioSource.MIC)
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                        // 8000 samples per second.
                        setAudioSamplingRate(8000)
                        prepare()
                        // Suspends for 50 ms between prepare and start without blocking the
                        // thread.
                        delay(50L)
                        start()
                    }

                    mediaRecorder?.setOnErrorListener { mr, what, extra ->
                        LogUtils.httpLog("----->" + "AudioRecordBuilder Error what = $what extra = $extra")
                    };

                    //准备结束
                    isPrepared = true

                    mAudioStateListener?.wellPrepared()
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.httpLog("----->" + "AudioRecordBuilder pre fail")
                    Timber.e(e)
                }
            }
        }


    }

    /**
     * 随机生成文件名
     */
    private fun generateFileName(): String {
        return UUID.randomUUID().toString() + ".aac"
    }

    /**
     * 根据当前录音振幅计算音量等级（1~7）
     */
    fun getVoiceLevel(maxLevel: Int): Int {
        if (isPrepared) {
            //mMediaRecorder.getMaxAmplitude: 1~32767
            return try {
                var ret = 0
                val amplitude = mediaRecorder?.maxAmplitude.toSafe().toDouble()
                var dbLevel = 0
                // Amplitudes of 0 or 1 keep dbLevel at 0, which avoids log10(0) = -Infinity and
                // gives level 1.
                if (amplitude > 1) {
                    dbLevel = (20 * log10(amplitude)).toInt()
                }
                // Each 8 dB band above 44 adds one level; for example, amplitude 1000 gives 20 *
                // log10(1000) = 60 and so level 4, while amplitude 100 gives 40 and so level 1.
                if (dbLevel >= 44 && dbLevel < 52) {
                    ret = 2
                } else if (dbLevel >= 52 && dbLevel < 60) {
                    ret = 3
                } else if (dbLevel >= 60 && dbLevel < 68) {
                    ret = 4
                } else if (dbLevel >= 68 && dbLevel < 76) {
                    ret = 5
                } else if (dbLevel >= 76 && dbLevel < 84) {
                    ret = 6
                } else if (dbLevel >= 84) {
                    ret = 7
                } else {
                    ret = 1
                }
                ret
            } catch (e: Exception) {
                e.printStackTrace()
                1
            }

        }
        // Reached whenever no recording has been prepared.
        return 1
    }

    /**
     * 释放资源
     */
    fun release() {
        launchIO {
            singleRunner.afterPrevious {
                mediaRecorder?.let {
                    LogUtils.httpLog("----->" + "AudioRecordBuilder startRelease")
                    // stop and release have separate runCatching blocks, so an exception from stop
                    // still lets release run.
                    kotlin.runCatching {
                        it.stop()
                    }.onFailure { e-> LogUtils.httpLog("----->" + "AudioRecordBuilder Release fail " + e.message) }
                    kotlin.runCatching {
                        it.release()
                    }.onFailure { e-> LogUtils.httpLog("----->" + "AudioRecordBuilder Release fail " + e.message) }
                }
                // Cleared even when there was no recorder, so a later prepareAudio always creates
                // a fresh one.
                mediaRecorder = null
            }
        }
    }

    /**
     * 取消录音 删除文件
     */
    fun cancel() {
        // Handed to singleRunner before the deletion block below.
        release()

        launchIO {
            singleRunner.afterPrevious {
                if (currentFilePath != null) {
                    val file = File(currentFilePath)
                    // The delete result is ignored, and the path is dropped either way.
                    file.delete();
                    currentFilePath = null;
                }
            }
        }
    }

    /**
     * Suspends the caller until the runner block resumes it with currentFilePath as read inside
     * that block.
     */
    suspend fun getCurrentFilePath() = suspendCancellableCoroutine<String?> { continuation ->
        launchIO {
            singleRunner.afterPrevious {
                LogUtils.httpLog("----->" + "AudioRecordBuilder path = ${currentFilePath}")
                continuation.resume(currentFilePath)
            }
        }
    }

}
