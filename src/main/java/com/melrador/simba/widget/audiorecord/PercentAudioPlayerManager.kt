/*
 * Plays voice clips one at a time through a single player field and reports loading, start, pause,
 * percentage progress, error and stop to a per-clip listener. auto picks between starting, pausing
 * and resuming from the URL and the player state. startPlayAudio rebuilds the player through
 * destroyPlayer and tells the old listener onStop before adopting the new one. It also schedules a
 * Timer that polls the position for progress. currentPlayUrl, pauseUrl and audioListeners form the
 * shared state that auto reads and the callbacks clear.
 */
package com.melrador.simba.widget.audiorecord

import android.app.Activity
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import com.melrador.commonlib.utils.ActivityLifecycleHelper
import com.melrador.im.activity.ChatActivity
import com.melrador.simba.MainApplication
import com.melrador.simba.ex.launchUI
import java.util.Timer
import java.util.TimerTask

/**
 * The constructor is private; callers obtain the shared object through instance or getInstance.
 */
class PercentAudioPlayerManager private constructor() {
    /** 所有的语音使用同一个播放器*/
    private var player: MediaPlayer = MediaPlayer()

    /**播放语音的回调监听*/
    private var audioListeners: AudioPlayListener? = null

    /** 当前正在播放的语音的路径 */
    private var currentPlayUrl = ""
    /**
     * URL last paused by pausePlayAudio; each start, stop and completion clears it, so auto
     * resumes only a clip it paused itself.
     */
    private var pauseUrl: String? = null

    /**进度条的计时器*/
    var timer: Timer = Timer()

    /** 上一个语音播放的进度*/
    var lastProgress = -1

    /** 播放状态的回调方法*/
    interface AudioPlayListener {
        /** 语音开始加载 load*/
        fun onPrepare()

        /** 语音开始播放 play*/
        fun onStart()

        /** 语音暂停播放 */
        fun onPause()

        /** 播放过程中的进度回调回来的方法 */
        fun onProgress(progress: Int, surplus: Int)

        /** 语音加载失败 load*/
        fun onError()

        /** 语音播放结束 stop*/
        fun onStop()
    }

    private fun registerWithLifeHelper() {
        MainApplication.instance.registerActivityLifecycleCallbacks(object :
            ActivityLifecycleHelper() {
            @Override
            override fun onActivityPaused(activity: Activity) {
                super.onActivityPaused(activity)
                // 判断如果是ChatActivity 且正在播放,则取消播放
                if (activity is ChatActivity) {
                    runCatching {
                        if (player.isPlaying) {
                            stopPlayAudio()
                        }
                    }
                }
            }
        })
    }

    /**
     * Detaches all callbacks before releasing, so the old player cannot reach the listeners. On
     * success the field then holds a new idle MediaPlayer; a failure is only printed.
     */
    private fun destroyPlayer() {
        runCatching {
            player.setOnCompletionListener(null)
            player.setOnErrorListener(null)
            player.setOnPreparedListener(null)
            player.reset()
            player.release()
            player = MediaPlayer()
        }.onFailure { it.printStackTrace() }
    }

    /**
     * 自动播放 或者暂停或者继续播放
     * @param url 播放的语音url
     */
    fun auto(url: String, audioListener: AudioPlayListener) {
        // A different URL always starts fresh. The same URL pauses if playing, resumes if
        // pausePlayAudio paused it, and otherwise starts again, for example after completion.
        // Calling auto twice with URL A while A plays pauses A, then resumes it.
        if (url != currentPlayUrl) {
            currentPlayUrl = url
            startPlayAudio(url, audioListener)
        } else if (player.isPlaying) {
            pausePlayAudio(url)
        } else if (pauseUrl == url) {
            rePlayAudio(url)
        } else {
            startPlayAudio(url, audioListener)
        }
    }

    /**
     * 播放语音
     * @param url 播放的语音url
     * @param audioListener 播放回调监听
     * @param progress 播放进度 默认0
     */
    @Synchronized
    fun startPlayAudio(url: String, audioListener: AudioPlayListener, progress: Int = 0) {
        runCatching {
            // 定时器开始
            timer.cancel()
            // A cancelled java.util.Timer cannot be scheduled again, so each start needs a new
            // one.
            timer = Timer()
            // Every 500 ms after a 100 ms delay, while playing, computes whole-percent progress
            // and remaining milliseconds. At 30000 ms of a 120000 ms clip, i is 25 and surplus is
            // 90000. Only changed percentages are posted to the UI thread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runCatching {
                        if (player.isPlaying) {
                            val i = ((player.currentPosition.toDouble() / player.duration.toDouble()) * 100).toInt()
                            if (i != lastProgress) {
                                lastProgress = i
                                val surplus = player.duration - player.currentPosition
                                launchUI {
                                    // 0-100 的进度回调回去
                                    audioListener.onProgress(i, surplus)
                                }
                            }
                        }
                    }
                }
            }, 100, 500)
            // 销毁播放器并初始化
            runCatching {
                destroyPlayer()
            }.exceptionOrNull()?.printStackTrace()
            // The previous clip's listener hears onStop before this listener replaces it.
            audioListeners?.onStop()
            audioListeners = audioListener
            pauseUrl = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val attributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setFlags(AudioAttributes.FLAG_LOW_LATENCY)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()
                player.setAudioAttributes(attributes)
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            // 播放器设置语音的播放地址
            player.setDataSource(url)
            // 播放回调 准备加载
            audioListener.onPrepare()
            // 播放器去加载播放url的语音
            player.prepareAsync()
            // 播放器加载语音完成回调
            player.setOnPreparedListener {
                // 播放回调 开始播放
                audioListener.onStart()
                // progress is a percentage; 40 on a 50000 ms clip seeks to 20000 ms before
                // starting.
                if (progress != 0) {
                    player.seekTo((progress * player.duration.toDouble() / 100.toDouble()).toInt())
                }

                player.start()
                player.setVolume(1f, 1f)
            }
            // 播放 预加载失败 回调
            player.setOnErrorListener { _, _, _ ->
                audioListeners = null
                audioListener.onError()
                // Clearing currentPlayUrl makes the next auto call for this URL take the start
                // branch.
                currentPlayUrl = ""
                timer.cancel()
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                return@setOnErrorListener true
            }
            // 播放结束 播放进度终于结束了 同时也是播放结束回调
            player.setOnCompletionListener {
                timer.cancel()
                // Reports 100 with 0 remaining, since the timer has just been cancelled and its
                // last poll may have shown less.
                audioListener.onProgress(100, 0)
                audioListener.onStop()
                audioListeners = null
                pauseUrl = null
            }

        }.exceptionOrNull()?.let {
            // Any exception during setup releases the player and reports onError to the listener
            // passed in, after dropping audioListeners.
            destroyPlayer()
            it.printStackTrace()
            audioListeners = null
            audioListener.onError()
        }
    }

    /**
     * 重新播放语音
     * @param url 要重新播放的语音路径
     */
    @Synchronized
    fun rePlayAudio(url: String) {
        // Resumes with no runCatching guard, so an IllegalStateException from start reaches the
        // caller.
        player.start()
        audioListeners?.onStart()
    }

    /**
     * 暂停语音
     * @param url 要暂停的语音路径
     */
    @Synchronized
    fun pausePlayAudio(url: String) {
        runCatching {
            // Acts only while actually playing; recording the URL lets auto resume this same clip
            // later.
            if (player.isPlaying) {
                player.pause()
                pauseUrl = url
                // 暂停回调
                audioListeners?.onPause()
            }
        }.onFailure {

        }
    }

    /** 停止播放语音*/
    @Synchronized
    fun stopPlayAudio() {
        runCatching {
            // Does nothing when no listener is attached, which is the state after completion,
            // error or an earlier stop.
            if (audioListeners != null) {
                if (player.isPlaying) {
                    player.stop()
                }
                destroyPlayer()
                audioListeners?.onStop()
                audioListeners = null
                pauseUrl = null
            }
        }
    }

    companion object {
        /**
         * Created once, lazily and under a lock, so every caller shares one player and its state.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PercentAudioPlayerManager()
        }

        /** The form the callers use; the JVM name keeps it apart from instance's getter. */
        @JvmName("instanceOf")
        fun getInstance() = instance
    }
}
